package com.lorridor.ui.pewizard.wizards;

import com.lorridor.ui.pewizard.config.ConfigurationElement;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels of the project changes table: a configuration element's description, where "{0}" stands for
 * its file resolved in the project.
 */
public class ConfigurationLabelProvider extends LabelProvider {

	private IProject project;

	public void setProject(IProject project) {
		this.project = project;
	}

	@Override
	public String getText(Object element) {
		if (!(element instanceof ConfigurationElement)) {
			return super.getText(element);
		}
		ConfigurationElement config = (ConfigurationElement) element;
		String fileName = (project != null) ? config.getFileName(project) : null;
		return config.getDescription().replace("{0}", (fileName != null) ? fileName : ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

}
