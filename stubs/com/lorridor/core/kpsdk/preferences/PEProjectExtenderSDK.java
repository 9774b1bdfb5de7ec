/*
 * Stand-in for the LorriDor core's SDK support: reads an SDK folder's manifest.xml,
 * <manifest formatVersion=".." buildVersion=".."><device name=".."/>...</manifest>.
 */
package com.lorridor.core.kpsdk.preferences;

import com.lorridor.core.kpsdk.preferences.descriptors.SdkManifestDescriptor;
import com.lorridor.utils.xml.XmlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.jdom.Document;
import org.jdom.Element;

public class PEProjectExtenderSDK {
	public static final String MANIFEST_FILE = "manifest.xml";

	/** The SDK's description; an unreadable manifest gives empty versions and no devices. */
	public static SdkManifestDescriptor manifestLoad(String sdkDirectory) {
		Document doc = XmlUtils.getDocumentFromFile(new File(sdkDirectory, MANIFEST_FILE));
		Collection<String> devices = new ArrayList<String>();
		if (doc == null) {
			return new SdkManifestDescriptor(sdkDirectory, "", "", devices);
		}
		Element manifest = doc.getRootElement();
		for (Object device : manifest.getChildren("device")) {
			devices.add(((Element) device).getAttributeValue("name"));
		}
		return new SdkManifestDescriptor(sdkDirectory, manifest.getAttributeValue("buildVersion", ""),
				manifest.getAttributeValue("formatVersion", ""), devices);
	}
}
