/* Stand-in for the LorriDor core's component header: a component's type and attributes. */
package com.lorridor.core;

import com.lorridor.core.repositories.IComponentReference;

public interface IComponentHeader {
	String getType();

	String getAttribute(String name);

	IComponentReference getComponentReference();

	boolean isCpuBean();
}
