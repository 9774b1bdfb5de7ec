/* Stand-in for the LorriDor project nature: a <nature> of the project's .project file. */
package com.lorridor.core.builder;

import com.lorridor.utils.xml.XmlUtils;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.jdom.Document;
import org.jdom.Element;

public class PENature {
	public static final String NATURE_ID = "com.lorridor.core.penature";

	public static boolean hasNature(IProject project) {
		return findNature(XmlUtils.getDocumentFromFile(projectFile(project))) != null;
	}

	static File projectFile(IProject project) {
		return new File(project.getLocation().toFile(), ".project");
	}

	static Element findNature(Document description) {
		Element natures = description == null ? null : description.getRootElement().getChild("natures");
		if (natures != null) {
			for (Object nature : natures.getChildren("nature")) {
				if (NATURE_ID.equals(((Element) nature).getTextTrim())) {
					return (Element) nature;
				}
			}
		}
		return null;
	}
}
