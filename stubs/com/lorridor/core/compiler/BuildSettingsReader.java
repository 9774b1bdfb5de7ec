/*
 * Stand-in for the LorriDor core's reader of a C project's build settings (CDT's in the IDE). The settings
 * live in the project's ".buildsettings" properties file: "toolchains" (ids, comma-separated),
 * "var.<name>" (build string variables) and "option.<tool>.<option>" (tool options). Changes are kept in
 * memory until saveBuildInfo.
 */
package com.lorridor.core.compiler;

import com.lorridor.debug.Logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.eclipse.core.resources.IProject;

public class BuildSettingsReader {
	private final File file;
	private final Properties settings = new Properties();

	public BuildSettingsReader(IProject project) {
		file = new File(project.getLocation().toFile(), ".buildsettings");
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				settings.load(in);
			} catch (IOException e) {
				Logging.log("Cannot read " + file + ": " + e, "com.lorridor.core");
			}
		}
	}

	public String[] getToolChainIds() {
		String ids = settings.getProperty("toolchains", "").trim();
		return ids.isEmpty() ? new String[0] : ids.split("\\s*,\\s*");
	}

	public String getCdtStringVariable(String name) {
		return settings.getProperty("var." + name);
	}

	public void setCdtStringVariable(String name, String value, boolean readOnly) {
		settings.setProperty("var." + name, value);
	}

	/** The project's variable of that name, else the environment's. */
	public String resolveStringVariable(String name) {
		String value = getCdtStringVariable(name);
		return value != null ? value : System.getenv(name);
	}

	public String getToolOption(String toolId, String optionId) {
		return settings.getProperty("option." + toolId + "." + optionId);
	}

	public void setToolOption(String toolId, String optionId, String value) {
		settings.setProperty("option." + toolId + "." + optionId, value);
	}

	public void saveBuildInfo(boolean force) {
		try (OutputStream out = new FileOutputStream(file)) {
			settings.store(out, "Build settings");
		} catch (IOException e) {
			Logging.log("Cannot write " + file + ": " + e, "com.lorridor.core");
		}
	}
}
