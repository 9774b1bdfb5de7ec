/* Stand-in for Eclipse's org.eclipse.ui.IWorkbench. */
package org.eclipse.ui;

import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Only two of Eclipse's IWorkbench methods.
 */
public interface IWorkbench {
	IWorkbenchHelpSystem getHelpSystem();

	IWorkbenchWindow getActiveWorkbenchWindow();
}
