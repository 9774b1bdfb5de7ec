/* Stand-in for Eclipse's org.eclipse.ui.help.IWorkbenchHelpSystem. */
package org.eclipse.ui.help;

import org.eclipse.swt.widgets.Control;

/**
 * Only two of Eclipse's help-system methods.
 */
public interface IWorkbenchHelpSystem {
	void setHelp(Control control, String contextId);

	void displayHelpResource(String href);
}
