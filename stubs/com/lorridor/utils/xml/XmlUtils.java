/* Stand-in for the LorriDor core's XML utilities, on JDOM. */
package com.lorridor.utils.xml;

import java.io.File;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class XmlUtils {
	/** The parsed file, or null when it cannot be read or parsed. */
	public static Document getDocumentFromFile(File file) {
		try {
			return new SAXBuilder().build(file);
		} catch (JDOMException | IOException e) {
			return null;
		}
	}
}
