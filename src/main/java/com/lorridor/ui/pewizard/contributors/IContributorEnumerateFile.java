package com.lorridor.ui.pewizard.contributors;

import org.eclipse.core.resources.IProject;

/**
 * Resolves a file name of a configuration element to a file of the project.
 */
public interface IContributorEnumerateFile {

	public abstract String getFileName(IProject project, String destinationPath);

}
