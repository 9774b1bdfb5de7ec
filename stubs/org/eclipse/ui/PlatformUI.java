/*
 * Stand-in for Eclipse's org.eclipse.ui.PlatformUI: a plain workbench whose window is the active shell and
 * whose help system tags controls with their context id and reports each help topic it is asked to show.
 */
package org.eclipse.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class PlatformUI {
	private static final Workbench WORKBENCH = new Workbench();

	public static Workbench getWorkbench() {
		return WORKBENCH;
	}

	public static class Workbench implements IWorkbench, IWorkbenchWindow, IWorkbenchHelpSystem {
		/** The control data key that holds a control's help context id. */
		public static final String HELP_KEY = "org.eclipse.ui.help";

		/** Every help topic shown so far, in order. */
		public final List<String> displayedHelp = new CopyOnWriteArrayList<String>();

		public IWorkbenchHelpSystem getHelpSystem() {
			return this;
		}

		public IWorkbenchWindow getActiveWorkbenchWindow() {
			return this;
		}

		public Shell getShell() {
			return Display.getDefault().getActiveShell();
		}

		public void setHelp(Control control, String contextId) {
			control.setData(HELP_KEY, contextId);
		}

		public void displayHelpResource(String href) {
			System.out.println("Help: " + href);
			displayedHelp.add(href);
		}
	}
}
