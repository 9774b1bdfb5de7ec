package com.lorridor.ui.pewizard.config;

import com.lorridor.core.ILoaderFromElement;

import java.util.ArrayList;
import java.util.Collection;

import org.jdom.Element;

/**
 * Built from one "tool" XML element of a toolchain: the tool's id and its configuration elements.
 */
public class ToolConfiguration implements ILoaderFromElement, IIdentified {

	private String id;
	private Collection <ConfigurationElement> configs = new ArrayList <ConfigurationElement>();

	public void load(Element elementItem) {
		id = elementItem.getAttributeValue(ToolChainConfiguration.ATTRIBUTE_ID);
		for (Object child : elementItem.getChildren()) {
			Element el = (Element) child;
			if (ConfigurationElement.xmlElement2Id(el.getName()) != -1) {
				ConfigurationElement config = new ConfigurationElement();
				config.load(el);
				config.setParent(this);
				configs.add(config);
			}
		}
	}

	public String getId() {
		return id;
	}

	/// A tool does not know its toolchain
	public IIdentified getParent() {
		return null;
	}

	public Collection<ConfigurationElement> getConfigs() {
		return configs;
	}

	@Override
	public String toString() {
		return "ToolConfiguration [id=" + id + "]";
	}

}
