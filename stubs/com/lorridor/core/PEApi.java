/* Stand-in for the LorriDor core's entry point. The perspective it opens is recorded and reported. */
package com.lorridor.core;

public class PEApi {
	private static final PEApplication APPLICATION = new PEApplication();

	/** The last perspective opened, null before any. */
	public static volatile String openedPerspective;

	public static PEApplication getPEApplicationNonNull() {
		return APPLICATION;
	}

	public static void perspectiveOpen(boolean deviceInit) {
		openedPerspective = deviceInit ? "DeviceInitialization" : "LorriDor";
		System.out.println("Perspective opened: " + openedPerspective);
	}
}
