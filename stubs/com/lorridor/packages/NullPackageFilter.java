/* Stand-in for the LorriDor core's package filter that lets every package through. */
package com.lorridor.packages;

public class NullPackageFilter {
	public static final NullPackageFilter INSTANCE = new NullPackageFilter();

	private NullPackageFilter() {
	}
}
