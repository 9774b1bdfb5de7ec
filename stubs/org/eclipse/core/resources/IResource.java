/* Stand-in for Eclipse's org.eclipse.core.resources.IResource: a handle on a file or folder of the workspace folder on disk. */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IResource {
	int FILE = 1;
	int FOLDER = 2;
	int PROJECT = 4;
	int ROOT = 8;

	int getType();

	String getName();

	IPath getFullPath();

	IPath getProjectRelativePath();

	IPath getLocation();

	IProject getProject();

	IContainer getParent();

	boolean exists();

	boolean isAccessible();

	void delete(boolean force, IProgressMonitor monitor) throws CoreException;
}
