/* Stand-in for a record of the LorriDor compiler table: a <compiler> of the core database. */
package com.lorridor.core.compiler;

import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

public class CompilerSettingsRecord {
	final String id;
	final List<String> families;
	final List<String> modes;
	private final String language;

	CompilerSettingsRecord(Element element) {
		id = element.getAttributeValue("id");
		families = Arrays.asList(element.getAttributeValue("families").split("\\s+"));
		modes = Arrays.asList(element.getAttributeValue("modes").split("\\s+"));
		language = element.getAttributeValue("language");
	}

	public String getLanguage() {
		return language;
	}
}
