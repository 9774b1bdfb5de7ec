/* Stand-in for a package variant of a LorriDor derivative. */
package com.lorridor.core.db.mcus;

public class McuCpuVariant {
	private final String variant;

	public McuCpuVariant(String variant) {
		this.variant = variant;
	}

	public String getVariant() {
		return variant;
	}

	@Override
	public String toString() {
		return variant;
	}
}
