/* Stand-in for the LorriDor core's category node of the component tree; the sample tree shows none. */
package com.lorridor.core;

public class BeanCategory {
}
