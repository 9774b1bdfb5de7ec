/* Stand-in for the LorriDor core's reference to a component in a repository. */
package com.lorridor.core.repositories;

public interface IComponentReference {
	ComponentRepository getRepository();
}
