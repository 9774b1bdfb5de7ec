/* Stand-in for the LorriDor core's file utilities. */
package com.lorridor.utils.files;

import java.io.File;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class UtilsFile {
	/** Creates the folder of the project with all its missing parents. */
	public static void forceDirectories(IFolder folder, IProject project) throws CoreException {
		File dir = folder.getLocation().toFile();
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new CoreException(new Status(IStatus.ERROR, "com.lorridor.utils", "Cannot create " + folder.getFullPath()));
		}
	}
}
