/*
 * Loads toolchain configurations from every .xml file in a fixed folder under the PE system
 * directory when the object is constructed. loadDatabase builds a fresh list, parses each file
 * through XmlUtils and turns each toolchain child of a file's root into a ToolChainConfiguration.
 * The lookups by id then filter that list, and the default lookup asks for the single
 * DEFAULT_CONFIGURATION id.
 */
package com.lorridor.ui.pewizard.config;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.debug.Logging;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.xml.XmlUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class ToolsDatabase {

	@NonNull
	private static final String XML_ELEMENT_TOOLCHAIN = "toolchain";

	/**
	 * With '/' as separator this is "CPE/wizard_data/wizards/tool_configs". It is appended to the
	 * system directory and the PE relative directory.
	 */
	@NonNull 
	public static final String XML_DATA_DIR = 
		new StringBuilder()
			.append("CPE").append(File.separatorChar).
			append("wizard_data").append(File.separatorChar).
			append("wizards").append(File.separatorChar).
			append("tool_configs").toString();

	@NonNull
	private static final String XML_EXTENSION = ".xml";

	private Collection <ToolChainConfiguration> configurations = new ArrayList <ToolChainConfiguration> ();

	public ToolsDatabase() {
		loadDatabase();
	}
	
	protected void loadDatabase() {
		// A new list, so a second call replaces earlier results instead of appending to them.
		configurations = new ArrayList <ToolChainConfiguration> ();
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// endsWith is case-sensitive, so "a.XML" is skipped.
				return name.endsWith(XML_EXTENSION);
			} 
		};
		File dbDir = new File(
			new StringBuilder().append(PEConfiguration.SystemDirectory).
			append(File.separatorChar).append(PEConfiguration.ConfigPERelDirectory).
			append(File.separatorChar).append(XML_DATA_DIR).toString());
		// listFiles returns null when the folder is missing or unreadable. The list then stays
		// empty after logging.
		File [] files = dbDir.listFiles(filter);
		if (files == null) {
			Logging.log("Cannot read files for wizard - probably uncorrect SystemDirectory '"+PEConfiguration.SystemDirectory+"'",
					"com.freescale.lorridor.ui.pewizard");
			return;
		}
		for(File f:files) {
			// A file that fails to parse is logged and skipped, and the remaining files still
			// load.
			Document doc = XmlUtils.getDocumentFromFile(f);
			if (doc != null) {
				List <Element> toolchainElements = doc.getRootElement().getChildren(XML_ELEMENT_TOOLCHAIN);
				for(Element toolChElement:toolchainElements) {
					ToolChainConfiguration config = new ToolChainConfiguration();
					config.load(toolChElement);
					this.getConfigurations().add(config);
				}
			} else {
				Logging.log("Error loading XML new project wizard for file "+f.getAbsolutePath(),
						"com.freescale.lorridor.ui.pewizard");
			}
		}
	}

	public Collection<ToolChainConfiguration> getConfigurations() {
		return configurations;
	}

	/**
	 * Keeps database order. Requested ids with no match are left out, and toolchains sharing an id
	 * all appear.
	 */
	public Collection <ToolChainConfiguration> getConfigurations(Collection <String> ids) {
		ArrayList <ToolChainConfiguration> list = new ArrayList <ToolChainConfiguration>();
		for(ToolChainConfiguration toolChain:configurations)
		    if (ids.contains(toolChain.getId())) list.add(toolChain);
		return list;
	}
	
	public ToolChainConfiguration [] getConfigurationsArr(Collection <String> ids) {
		Collection<ToolChainConfiguration> collection = getConfigurations(ids);
		return collection.toArray(new ToolChainConfiguration[]{});
	}

	@NonNull
	public static final String DEFAULT_CONFIGURATION = "com.lorridor.project.default";

	/**
	 * Gives an empty array when no loaded toolchain has the default id.
	 */
	public ToolChainConfiguration [] getDefaultConfigurationsArr() {
		return getConfigurationsArr(Arrays.asList(new String[] { DEFAULT_CONFIGURATION }));
	}

}
