/* Stand-in for Eclipse's org.eclipse.core.resources.IContainer: a folder, project or the workspace root. */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public interface IContainer extends IResource {
	IResource[] members() throws CoreException;

	IResource findMember(IPath path);

	IFolder getFolder(IPath path);
}
