/* Stand-in for a processor component of a LorriDor repository: its type and XML attributes. */
package com.lorridor.core.repositories;

import com.lorridor.core.IComponentHeader;

import org.jdom.Element;

public class ProcessorComponent implements IComponentHeader, IComponentReference {
	private final ComponentRepository repository;
	private final Element element;

	ProcessorComponent(ComponentRepository repository, Element element) {
		this.repository = repository;
		this.element = element;
	}

	public String getType() {
		return element.getAttributeValue("type");
	}

	public String getAttribute(String name) {
		return element.getAttributeValue(name);
	}

	public IComponentReference getComponentReference() {
		return this;
	}

	public boolean isCpuBean() {
		return true;
	}

	public ComponentRepository getRepository() {
		return repository;
	}

	@Override
	public String toString() {
		return getType();
	}
}
