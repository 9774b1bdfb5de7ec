/* Stand-in for the LorriDor core's interface of objects loaded from an XML element. */
package com.lorridor.core;

import org.jdom.Element;

public interface ILoaderFromElement {
	void load(Element element);
}
