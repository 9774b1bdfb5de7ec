/* Stand-in for the LorriDor core's nature switch: adds or removes the nature in the project's .project file. */
package com.lorridor.core.builder;

import com.lorridor.utils.xml.XmlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.eclipse.core.resources.IProject;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class NatureSwitcher {
	public static void togglePEnature(IProject project) {
		File file = PENature.projectFile(project);
		Document description = XmlUtils.getDocumentFromFile(file);
		if (description == null) {
			description = new Document(new Element("projectDescription").addContent(new Element("name").setText(project.getName())));
		}
		Element nature = PENature.findNature(description);
		if (nature != null) {
			nature.detach();
		} else {
			Element natures = description.getRootElement().getChild("natures");
			if (natures == null) {
				description.getRootElement().addContent(natures = new Element("natures"));
			}
			natures.addContent(new Element("nature").setText(PENature.NATURE_ID));
		}
		try (OutputStream out = new FileOutputStream(file)) {
			new XMLOutputter(Format.getPrettyFormat()).output(description, out);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot write " + file, e);
		}
	}
}
