package com.lorridor.ui.pewizard;

import com.lorridor.debug.Logging;
import com.lorridor.utils.NonNull;

/**
 * The plug-in's activator: its id and its error log.
 */
public class PENewWizardActivator {

	@NonNull
	public static final String PLUGIN_ID = "com.freescale.lorridor.ui.pewizard"; //$NON-NLS-1$

	public static void logError(Throwable e) {
		Logging.log(e.toString(), PLUGIN_ID);
	}

}
