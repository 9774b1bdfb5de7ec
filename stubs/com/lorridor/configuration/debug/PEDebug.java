/* Stand-in for the LorriDor core's debug switch: the system property "lorridor.debug". */
package com.lorridor.configuration.debug;

public class PEDebug {
	public static boolean isFSLdebug() {
		return Boolean.getBoolean("lorridor.debug");
	}
}
