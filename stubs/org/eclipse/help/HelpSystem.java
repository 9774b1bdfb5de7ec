/*
 * Stand-in for Eclipse's org.eclipse.help.HelpSystem: finds a context "<plug-in id>.<context id>" in the
 * plug-in's contexts.xml on the classpath; a topic's href becomes "/<plug-in id>/<href>".
 */
package org.eclipse.help;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class HelpSystem {
	public static IContext getContext(String contextId) {
		int dot = contextId.lastIndexOf('.');
		String pluginId = contextId.substring(0, dot);
		// Reads one contexts.xml whatever the plug-in id, unlike Eclipse, which gathers the
		// contexts that every plug-in contributes.
		try (InputStream in = HelpSystem.class.getResourceAsStream("/contexts.xml")) {
			if (in == null) {
				return null;
			}
			for (Object context : new SAXBuilder().build(in).getRootElement().getChildren("context")) {
				if (contextId.substring(dot + 1).equals(((Element) context).getAttributeValue("id"))) {
					List<IHelpResource> topics = new ArrayList<IHelpResource>();
					for (Object topic : ((Element) context).getChildren("topic")) {
						String href = "/" + pluginId + "/" + ((Element) topic).getAttributeValue("href");
						topics.add(() -> href);
					}
					return () -> topics.toArray(new IHelpResource[0]);
				}
			}
		} catch (IOException | JDOMException e) {
			e.printStackTrace();
		}
		return null;
	}
}
