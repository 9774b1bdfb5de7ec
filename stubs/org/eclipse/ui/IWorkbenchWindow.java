/* Stand-in for Eclipse's org.eclipse.ui.IWorkbenchWindow. */
package org.eclipse.ui;

import org.eclipse.swt.widgets.Shell;

public interface IWorkbenchWindow {
	Shell getShell();
}
