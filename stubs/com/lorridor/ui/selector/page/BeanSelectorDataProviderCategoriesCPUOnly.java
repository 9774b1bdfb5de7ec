/* Stand-in for the LorriDor selector's data: one category a component repository, for the processor tree. */
package com.lorridor.ui.selector.page;

import com.lorridor.core.PEApi;
import com.lorridor.core.repositories.ComponentRepository;

import java.util.ArrayList;
import java.util.List;

public class BeanSelectorDataProviderCategoriesCPUOnly {
	private final boolean updating;

	/** @param updating whether the categories report their repositories as still loading */
	public BeanSelectorDataProviderCategoriesCPUOnly(boolean updating) {
		this.updating = updating;
	}

	public List<IRepositoryCategory> getInput() {
		List<IRepositoryCategory> categories = new ArrayList<IRepositoryCategory>();
		for (ComponentRepository repository : PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().getRepositories()) {
			categories.add(new IRepositoryCategory() {
				public ComponentRepository getRepository() {
					return repository;
				}

				public boolean isUpdating() {
					return updating;
				}

				@Override
				public String toString() {
					return repository.getName();
				}
			});
		}
		return categories;
	}
}
