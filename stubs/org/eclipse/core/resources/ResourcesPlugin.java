/*
 * Stand-in for Eclipse's org.eclipse.core.resources.ResourcesPlugin. The workspace is the folder named by
 * the system property "lorridor.workspace" (default stubs/workspace); each of its subfolders is a project.
 */
package org.eclipse.core.resources;

import java.io.File;

public class ResourcesPlugin {
	public static IWorkspace getWorkspace() {
		return new Workspace(new File(System.getProperty("lorridor.workspace", "stubs/workspace")).getAbsoluteFile());
	}
}
