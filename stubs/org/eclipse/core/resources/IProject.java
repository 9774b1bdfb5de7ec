/* Stand-in for Eclipse's org.eclipse.core.resources.IProject: a subfolder of the workspace folder. */
package org.eclipse.core.resources;

public interface IProject extends IContainer {
	IFile getFile(String name);
}
