package com.lorridor.ui.pewizard.example;

import com.lorridor.ui.pewizard.wizards.ExpertNewWizard;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Does Eclipse's part of starting the wizard: the display, the workspace, and the "New" action on the
 * selected project. Arguments: the workspace folder and the project's name.
 */
public class WizardStart {

	public static void main(String[] args) {
		Display display = new Display();
		System.setProperty("lorridor.workspace", args[0]);
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(args[1]);
		ExpertNewWizard wizard = new ExpertNewWizard();
		wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(project));
		new WizardDialog(null, wizard).open();
		// Let the work queued at Finish (perspective, project, help) run before leaving.
		while (display.readAndDispatch()) {
		}
		display.dispose();
	}

}
