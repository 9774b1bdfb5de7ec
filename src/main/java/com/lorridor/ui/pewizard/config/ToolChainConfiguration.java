/*
 * Builds one toolchain's settings from a JDOM element. load reads the id attribute and passes the
 * children to loadConfigs, which turns each child into a ConfigurationElement, a ToolConfiguration
 * or an entry in a family-to-compilers map. The getters return these fields directly. The filtered
 * getConfigs merges the toolchain's own entries with those of its tools. Calling load again adds
 * to the existing collections rather than replacing them.
 */
package com.lorridor.ui.pewizard.config;

import com.lorridor.core.ILoaderFromElement;
import com.lorridor.utils.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Element;

public class ToolChainConfiguration implements ILoaderFromElement, IIdentified {

	@NonNull
	private static final String XML_SUPPORTED_FAMILY = "supportedFamily";

	@NonNull
	public static final String ATTRIBUTE_ID = "id";

	@NonNull
	private static final String XML_TOOL_ELEMENT = "tool";

	@NonNull
	private static final String XML_SUPPORTED_FAMILIES = "supportedFamilies";

	private Collection <ConfigurationElement> configs = new ArrayList <ConfigurationElement>();
	private String id;
	private Collection <ToolConfiguration> tools = new ArrayList <ToolConfiguration>();
	private HashMap<String, String[]> familiesCompilers = new HashMap <String, String[]> ();

	public void load(Element elementItem) {
		id = elementItem.getAttributeValue(ATTRIBUTE_ID); 
		loadConfigs(elementItem, id);		
	}

	public void loadConfigs(Element elementItem, String parentId) {
		List <Element> list = elementItem.getChildren();
		Element el;
		for(Iterator <Element> i = list.iterator(); i.hasNext();) {
			el = i.next();
			// xmlElement2Id gives -1 for names that are not configuration elements. This check and
			// the tool/supportedFamilies check below are independent, so a child whose name
			// qualifies for both is handled twice.
			int elementType = ConfigurationElement.xmlElement2Id(el.getName());
			if (elementType != -1) {
				ConfigurationElement config = new ConfigurationElement();
				config.load(el);
				// Links the element to this toolchain, so its parent chain ends here, because
				// getParent of a toolchain returns null.
				config.setParent(this);
				configs.add(config);
			} 
			if (XML_TOOL_ELEMENT.equals(el.getName())) {
				ToolConfiguration toolConf = new ToolConfiguration();
				toolConf.load(el);
				tools.add(toolConf);
			} else if (XML_SUPPORTED_FAMILIES.equals(el.getName())) {
				loadSupportedFamilies(el);
			}
		}
	}

	private void loadSupportedFamilies(Element elementItem) {
		List <Element> families = elementItem.getChildren(XML_SUPPORTED_FAMILY);
		for(Iterator <Element> i = families.iterator(); i.hasNext();) {
			Element el = i.next();
			String family = el.getChildText("family");
			
			List <Element> compilers = el.getChildren("compiler");
			List <String> compilerList = new ArrayList <String> ();
			for(Iterator <Element> j = compilers.iterator(); j.hasNext();) {
				Element elCompiler = j.next();
				// getTextTrim drops surrounding whitespace, so " GNU " is stored as "GNU".
				compilerList.add(elCompiler.getTextTrim());
			}
			
			// Example: a supportedFamily with family HCS08 and compilers CW and GNU maps HCS08 to
			// {"CW", "GNU"}. A later entry with the same family replaces the earlier one.
			familiesCompilers.put(family, compilerList.toArray(new String [compilerList.size()]));
		}
	}

	public String getId() {
		return id;
	}

	/// Top level element - no parent
	public IIdentified getParent() {
		return null;
	}

	public Collection<ToolConfiguration> getTools() {
		return this.tools;
	}

	public Collection<ConfigurationElement> getConfigs() {
		return this.configs;
	}
	
	/**
	 * Returns the live map, so changes made by callers show up in supportsFamily and toString.
	 */
	public HashMap<String, String[]> getFamiliesCompilers() {
		return familiesCompilers;
	}

	/**
	 * Returns a new list. With includingTools set, each tool's configs follow the toolchain's own,
	 * in tool order. A null filter accepts every entry.
	 */
	public Collection <ConfigurationElement> getConfigs(boolean includingTools, IConfigurationFilter filter) {
		Collection<ConfigurationElement> list = new ArrayList<ConfigurationElement>();
		Collection<ConfigurationElement> configForFilter = new ArrayList<ConfigurationElement>();
		configForFilter.addAll(configs);
		if (includingTools) {
			for(ToolConfiguration tool:tools)
				configForFilter.addAll(tool.getConfigs());
		}
		for (ConfigurationElement config:configForFilter) {
			if (filter != null && !filter.acceptConfiguration(config)) continue;
			list.add(config);
		}
		return list;
	}	

	@Override
	public String toString() {
		return "ToolChainConfiguration [id=" + id + ", tools=" + tools
				+ ", familiesCompilers=" + familiesCompilers.keySet() + "]";
	}

	/**
	 * Compares family keys ignoring case, so "hcs08" matches "HCS08". A plain get on the map does
	 * not.
	 */
	public boolean supportsFamily(String family) {
		Set <String> families = familiesCompilers.keySet();
		for(Iterator <String> i = families.iterator(); i.hasNext();) {
			String f = i.next();
			if (f.equalsIgnoreCase(family)) return true;
		}
		return false;
	}
	

}
