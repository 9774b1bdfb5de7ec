/* Stand-in for the LorriDor core's project manager: opening a project reads its .pe file as properties. */
package com.lorridor.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

public class ProjectManager {
	private static final ProjectManager DEFAULT = new ProjectManager();

	/** The .pe files opened so far. */
	public final List<IFile> openedProjects = new CopyOnWriteArrayList<IFile>();

	public static ProjectManager getDefault() {
		return DEFAULT;
	}

	public Properties getProject(IFile peFile) {
		Properties project = new Properties();
		try (InputStream in = peFile.getContents()) {
			project.load(in);
		} catch (IOException | CoreException e) {
			return null;
		}
		openedProjects.add(peFile);
		System.out.println("Project opened: " + peFile.getFullPath());
		return project;
	}
}
