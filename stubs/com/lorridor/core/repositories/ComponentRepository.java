/* Stand-in for a LorriDor component repository, read from a <repository> of the core database. */
package com.lorridor.core.repositories;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class ComponentRepository {
	private final Element element;
	private final List<ProcessorComponent> processors = new ArrayList<ProcessorComponent>();

	ComponentRepository(Element element) {
		this.element = element;
		for (Object processor : element.getChildren("processor")) {
			processors.add(new ProcessorComponent(this, (Element) processor));
		}
	}

	public String getName() {
		return element.getAttributeValue("name");
	}

	public Descriptor getDescriptor() {
		return new Descriptor();
	}

	public boolean isReadOnly() {
		return Boolean.parseBoolean(element.getAttributeValue("readOnly"));
	}

	public List<ProcessorComponent> getProcessorComponents() {
		return processors;
	}

	public class Descriptor {
		public boolean isPredefined() {
			return Boolean.parseBoolean(element.getAttributeValue("predefined"));
		}
	}
}
