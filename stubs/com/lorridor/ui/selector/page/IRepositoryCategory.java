/* Stand-in for the LorriDor selector's tree node of one component repository. */
package com.lorridor.ui.selector.page;

import com.lorridor.core.repositories.ComponentRepository;

public interface IRepositoryCategory {
	ComponentRepository getRepository();

	/** True while the repository's contents are still being loaded. */
	boolean isUpdating();
}
