/* Stand-in for the LorriDor dialog that picks projects of the workspace. */
package com.lorridor.ui.swt.dialogs;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class ProjectSelectionDialog extends Dialog {
	private final String title;
	private final boolean multipleSelection;
	private ListViewer projects;
	private Object[] result = new Object[0];

	public ProjectSelectionDialog(Shell parent, String title, boolean multipleSelection) {
		super(parent);
		this.title = title == null ? "Select a project" : title;
		this.multipleSelection = multipleSelection;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		projects = new ListViewer(area, SWT.BORDER | SWT.V_SCROLL | (multipleSelection ? SWT.MULTI : SWT.SINGLE));
		projects.getList().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		projects.setContentProvider(ArrayContentProvider.getInstance());
		projects.setInput(ResourcesPlugin.getWorkspace().getRoot().getProjects());
		return area;
	}

	@Override
	protected void okPressed() {
		result = projects.getStructuredSelection().toArray();
		super.okPressed();
	}

	/** The projects chosen with OK. */
	public Object[] getResult() {
		return result;
	}
}
