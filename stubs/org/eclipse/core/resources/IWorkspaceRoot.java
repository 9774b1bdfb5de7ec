/* Stand-in for Eclipse's org.eclipse.core.resources.IWorkspaceRoot: the workspace folder, a scheduling rule of the real jobs API. */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

public interface IWorkspaceRoot extends IContainer, ISchedulingRule {
	IProject[] getProjects();

	IProject getProject(String name);
}
