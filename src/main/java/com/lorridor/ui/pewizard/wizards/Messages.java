/*
 * Holds the localized UI strings for the wizard pages as public static String fields. The static
 * initializer passes BUNDLE_NAME and this class to NLS.initializeMessages, which loads the
 * properties bundle with that base name and assigns each field the value whose key equals the
 * field's name. Callers read the fields directly, for example
 * Messages.ProjectChangePage_PageTitle. They never create an instance.
 */
package com.lorridor.ui.pewizard.wizards;

import com.lorridor.utils.NonNull;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the bundle, resolved on the classpath to the messages properties file in this
	 * package.
	 */
	@NonNull
	private static final String BUNDLE_NAME = "com.lorridor.ui.pewizard.wizards.messages"; //$NON-NLS-1$

	/**
	 * Private so that no instance is made, since every value is reached through the static fields.
	 */
	private Messages() {
	}

	/**
	 * Each field name is also its lookup key in the bundle, so renaming a field means renaming its
	 * key in the properties file too.
	 */
	public static String WizardPageIntro_LorriDor;
	// The corresponding description for the 'intro page'
	public static String WizardPageIntro_PageDescription;
	public static String WizardPageIntro_PageTitle;

	public static String WizardPageIntro_LabelProjectType;
	public static String WizardPageIntro_Project;
	public static String WizardPageIntro_DeviceInitialization;

	public static String WizardPageIntro_ErrorProjectMustExist;

	public static String WizardPageIntro_ErrorProjectMustBeWritable;

	// empty field
	public static String WizardPageIntro_ErrorProjectMustBeSpecified;

	public static String WizardPageIntro_Browse;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Fields declared below the static block are still filled, because a static field without an
	 * initializer runs no code that would reset the value NLS stored.
	 */
	public static String ExpertNewWizard_LorriDorWizard;

	public static String ExpertNewWizard_WizardTitle;

	// Error Message Box Title
	public static String ExpertNewWizard_Error;

	public static String WizardPageIntro_Error_AlreadyExpert;

	public static String WizardPageIntro_Error_AlreadyDeviceInit;

	public static String ExpertNewWizard_TaskOpeningProject;

	public static String ExpertNewWizard_Task_CreatingProject;

	public static String ExpertNewWizard_Task_ConfigureCProject;
	public static String ExpertNewWizard_LogError_CannotReadProjectScript;
	public static String SdkPage_PageTitle;
	public static String SdkPage_PageDescription;
	public static String CompilerPage_PageTitle;
	public static String CompilerPage_PageDescription;
	public static String CompilerPage_CompilerTitle;
	public static String MCUSelectPage_LabeltargetMCU;
	public static String MCUSelectPage_ThreadName;
	public static String MCUSelectPage_BusyString;
	public static String MCUSelectPage_PageDescription;
	public static String MCUSelectPage_PageTitle;
	public static String ProjectChangePage_PageDescription;
	public static String ProjectChangePage_PageTitle;
	public static String SdkPage_RadioEnvValue;
	public static String SdkPage_RadioAbsValue;
	public static String SdkPage_EnvLabel;
	public static String SdkPage_BrowseSDKFolderTitle;
	public static String SdkPage_AbsLabel;
	public static String SdkPage_AbsTextTooltip;
	public static String SdkPage_EnvTextTooltip;
	public static String SdkPage_RadioAbsValueTooltip;
	public static String SdkPage_RadioEnvValueTooltip;
	public static String SdkPage_btnSdkEnable;
	public static String SdkPage_btnSdkEnableTooltip;
	public static String SdkPage_LabelKSDKLocation;
	public static String SdkPage_Chip_For_SDK_Only;
	public static String VariantsPage_PageDescription;
	public static String VariantsPage_PageTitle;
	public static String VariantsPage_LabelPinVariants;
	public static String VariantsPage_InitAllPeriphs;
	public static String VariantsPage_InitAllPeriphs_Tooltip;
	public static String VariantsPage_LabelConfigurations;
}
