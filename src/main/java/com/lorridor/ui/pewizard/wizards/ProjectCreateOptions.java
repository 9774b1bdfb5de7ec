/*
 * Plain holder for the choices the wizard gathers when it creates a project, read and written
 * directly through its fields.
 */
package com.lorridor.ui.pewizard.wizards;

import com.lorridor.utils.Nullable;

class ProjectCreateOptions {
	String chipName;
	boolean deviceInit;
	String[] variants;
	String[] configurations;
	String compilerId;
	boolean pinSettings;

	boolean initAllPeripherals;

	String projectMode;
	boolean sdkEnabled;
	String sdkPath;
	public @Nullable String repository;
}
