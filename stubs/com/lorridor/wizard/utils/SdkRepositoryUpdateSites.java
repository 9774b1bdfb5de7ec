/*
 * Stand-in for the LorriDor wizard's SDK discovery: the SDKs are the folders with a manifest under the
 * folder named by the system property "lorridor.sdk.dir" (default stubs/sdks); the repository of each SDK
 * build version comes from the <sdk> elements of the core database.
 */
package com.lorridor.wizard.utils;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.core.kpsdk.preferences.PEProjectExtenderSDK;
import com.lorridor.core.kpsdk.preferences.descriptors.SdkManifestDescriptor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jdom.Element;

public class SdkRepositoryUpdateSites {
	public static Collection<SdkManifestDescriptor> detectSdkFolders() {
		Collection<SdkManifestDescriptor> sdks = new ArrayList<SdkManifestDescriptor>();
		File[] folders = new File(System.getProperty("lorridor.sdk.dir", "stubs/sdks")).getAbsoluteFile().listFiles(File::isDirectory);
		if (folders != null) {
			Arrays.sort(folders);
			for (File folder : folders) {
				if (KsdkValidation.checkSdkPath(folder) == null) {
					sdks.add(PEProjectExtenderSDK.manifestLoad(folder.getPath()));
				}
			}
		}
		return sdks;
	}

	public static Map<String, String> getSdkRepositoryMapping() {
		Map<String, String> mapping = new HashMap<String, String>();
		for (Element sdk : PEConfiguration.readDatabase("sdk")) {
			mapping.put(sdk.getAttributeValue("buildVersion"), sdk.getAttributeValue("repository"));
		}
		return mapping;
	}
}
