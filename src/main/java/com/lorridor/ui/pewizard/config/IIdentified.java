/*
 * Lets a configuration item report its id and, optionally, the item that contains it.
 */
package com.lorridor.ui.pewizard.config;

import com.lorridor.utils.Nullable;

public interface IIdentified {
	
	public abstract String getId();
	
	@Nullable
	public abstract IIdentified getParent();
	
}
