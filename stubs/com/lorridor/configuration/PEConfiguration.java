/*
 * Stand-in for the LorriDor core's configuration. SystemDirectory, the installation folder, is the system
 * property "lorridor.pe.dir" (default stubs/pe); the core's own data is read from one file in it.
 */
package com.lorridor.configuration;

import com.lorridor.utils.xml.XmlUtils;

import java.io.File;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class PEConfiguration {
	public static String SystemDirectory = System.getProperty("lorridor.pe.dir", "stubs/pe");

	public static final String ConfigPERelDirectory = "Config" + File.separator + "PE";

	/** The elements of the given name in the installation's core_database.xml. */
	@SuppressWarnings("unchecked")
	public static List<Element> readDatabase(String elementName) {
		Document doc = XmlUtils.getDocumentFromFile(new File(SystemDirectory, "core_database.xml"));
		if (doc == null) {
			throw new IllegalStateException("Cannot read core_database.xml in " + SystemDirectory);
		}
		return doc.getRootElement().getChildren(elementName);
	}
}
