/* Stand-in for the LorriDor core's description of an SDK: its folder, versions and supported devices. */
package com.lorridor.core.kpsdk.preferences.descriptors;

import java.util.Collection;

public class SdkManifestDescriptor {
	private final String rootDirectory;
	private final String buildVersion;
	private final String formatVersion;
	private final Collection<String> devices;

	public SdkManifestDescriptor(String rootDirectory, String buildVersion, String formatVersion, Collection<String> devices) {
		this.rootDirectory = rootDirectory;
		this.buildVersion = buildVersion;
		this.formatVersion = formatVersion;
		this.devices = devices;
	}

	public String getSdkRootDirectory() {
		return rootDirectory;
	}

	public String getSdkBuildVersionValue() {
		return buildVersion;
	}

	public String getManifestFormatVersion() {
		return formatVersion;
	}

	public Collection<String> getDevices() {
		return devices;
	}
}
