/* Stand-in for Eclipse's org.eclipse.help.IHelpResource: a help topic. */
package org.eclipse.help;

public interface IHelpResource {
	String getHref();
}
