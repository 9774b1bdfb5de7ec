/* Stand-in for Eclipse's org.eclipse.help.IContext: a help context and its topics. */
package org.eclipse.help;

public interface IContext {
	IHelpResource[] getRelatedTopics();
}
