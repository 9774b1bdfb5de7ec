/*
 * Stand-in for the LorriDor wizard's SDK project set-up: records the SDK's toolchain, package and include
 * folder in the build settings.
 */
package com.lorridor.wizard.utils;

import com.lorridor.core.compiler.BuildSettingsReader;
import com.lorridor.core.kpsdk.preferences.descriptors.SdkManifestDescriptor;
import com.lorridor.utils.text.UtilsText;

public class SdkProjectConfiguration {
	/** True when the build settings were changed; false for an SDK without a folder. */
	public static boolean configureToolchainForSDKProject(boolean interactive, String packageName, String toolchainName,
			SdkManifestDescriptor sdk, BuildSettingsReader reader) {
		if (UtilsText.isEmpty(sdk.getSdkRootDirectory())) {
			return false;
		}
		reader.setCdtStringVariable("SDK_TOOLCHAIN", toolchainName, false);
		reader.setCdtStringVariable("SDK_PACKAGE", packageName, false);
		reader.setToolOption(toolchainName, "includePaths", "${PROJECT_KSDK_PATH}/devices/" + packageName);
		return true;
	}
}
