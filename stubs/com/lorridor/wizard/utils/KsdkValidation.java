/* Stand-in for the LorriDor wizard's SDK checks. Errors carry the "ERROR__" prefix. */
package com.lorridor.wizard.utils;

import com.lorridor.core.kpsdk.preferences.PEProjectExtenderSDK;
import com.lorridor.core.kpsdk.preferences.descriptors.SdkManifestDescriptor;

import java.io.File;
import java.util.Collection;
import java.util.Hashtable;

public class KsdkValidation {
	private static final String ERROR = "ERROR__";

	/** Null when the folder holds an SDK manifest, else the error. */
	public static String checkSdkPath(File sdkDirectory) {
		if (!sdkDirectory.isDirectory()) {
			return ERROR + "The SDK folder \"" + sdkDirectory + "\" does not exist.";
		}
		if (!new File(sdkDirectory, PEProjectExtenderSDK.MANIFEST_FILE).isFile()) {
			return ERROR + "The folder \"" + sdkDirectory + "\" holds no SDK manifest.";
		}
		return null;
	}

	/** Null when the environment variable names an SDK folder, else the error. */
	public static String checkSdkVariable(String variable) {
		if (variable == null || variable.isEmpty()) {
			return ERROR + "Enter the name of the environment variable.";
		}
		String value = System.getenv(variable);
		if (value == null) {
			return ERROR + "The environment variable " + variable + " is not set.";
		}
		return checkSdkPath(new File(value));
	}

	/** Null when the processor is empty or the SDK supports it, else the error. */
	public static String validateProcessorWithManifest(String processor, SdkManifestDescriptor manifest) {
		if (processor == null || processor.isEmpty() || manifest.getDevices().contains(processor)) {
			return null;
		}
		return ERROR + "The SDK in \"" + manifest.getSdkRootDirectory() + "\" does not support " + processor + ".";
	}

	/** Each SDK folder name, TRUE when no other SDK has the same one. */
	public static Hashtable<String, Boolean> getManifestShortNames(Collection<SdkManifestDescriptor> manifests) {
		Hashtable<String, Boolean> shortNames = new Hashtable<String, Boolean>();
		for (SdkManifestDescriptor manifest : manifests) {
			shortNames.merge(new File(manifest.getSdkRootDirectory()).getName(), Boolean.TRUE, (a, b) -> Boolean.FALSE);
		}
		return shortNames;
	}

	/** The first SDK that supports the processor, or null. */
	public static SdkManifestDescriptor findSupportedSdk(String processor, Collection<SdkManifestDescriptor> manifests) {
		for (SdkManifestDescriptor manifest : manifests) {
			if (validateProcessorWithManifest(processor, manifest) == null) {
				return manifest;
			}
		}
		return null;
	}
}
