/* Stand-in for the LorriDor core's repository center: the repositories of the core database. */
package com.lorridor.core.repositories;

import com.lorridor.configuration.PEConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jdom.Element;

public class ComponentRepositoryCenter {
	private final List<ComponentRepository> repositories = new ArrayList<ComponentRepository>();

	public ComponentRepositoryCenter() {
		for (Element repository : PEConfiguration.readDatabase("repository")) {
			repositories.add(new ComponentRepository(repository));
		}
	}

	public List<ComponentRepository> getRepositories() {
		return repositories;
	}

	public Collection<IComponentReference> getAllProcessorComponents() {
		Collection<IComponentReference> all = new ArrayList<IComponentReference>();
		for (ComponentRepository repository : repositories) {
			all.addAll(repository.getProcessorComponents());
		}
		return all;
	}
}
