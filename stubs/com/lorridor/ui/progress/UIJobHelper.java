/* Stand-in for the LorriDor core's UI job helper: runs the work later on the UI thread. */
package com.lorridor.ui.progress;

import org.eclipse.swt.widgets.Display;

public class UIJobHelper {
	public static void runUIJobSystem(Runnable runnable) {
		Display.getDefault().asyncExec(runnable);
	}
}
