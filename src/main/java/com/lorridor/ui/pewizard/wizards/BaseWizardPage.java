/*
 * Base for wizard pages that share one settings map, where the VAR_ constants are the keys pages
 * read and write. dialogChanged forwards page edits to the wizard when it implements
 * IExpertPageUpdate. settingsChanged is an empty hook for subclasses, and initialize attaches
 * context help once the control exists. Each subclass supplies the id that completes its help id.
 */
package com.lorridor.ui.pewizard.wizards;

import com.lorridor.utils.NonNull;

import java.util.Map;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

public abstract class BaseWizardPage extends WizardPage {

	@NonNull
	public static final String VAR_CHIP_NAME = "ChipName";

	@NonNull
	public static final String VAR_CHIP_REPOSITORY = "MCURepository";

	@NonNull
	public static final String VAR_MCU_NAME = "MCUName";

	@NonNull
	public static final String VAR_MCU_DERIVATIVE = "MCUDerivative";

	@NonNull
	public static final String VAR_CHIP_FAMILY = "ChipFamily";

	@NonNull
	public static final String VAR_VARIANTS = "Variants";

	@NonNull
	public static final String VAR_COMPILER = "Compiler";

	@NonNull
	public static final String VAR_CONFIGURATIONS = "Configurations";

	@NonNull
	public static final String VAR_PE_MODE = "Mode";

	@NonNull
	public static final String VAR_TOOLS = "ToolChainsConfigurations";

	@NonNull
	public static final String VAR_TOOLS_DATABASE = "tools_database";

	@NonNull
	public static final String VAR_APPLY_CONFIG_TO_TOOLS = "apply_configs";

	@NonNull
	public static final String VAR_PROJECT = "CDT_project";

	@NonNull 
	public static final String VAR_INIT_ALL = "InitializeAllPeripherals";

	@NonNull 
	public static final String VAR_PROJECT_MODE = "ProjectMode";

	@NonNull
	public static final String VAR_SDK_ENABLED = "SDK_Enabled";

	@NonNull
	public static final String VAR_SDK_PATH = "SDK_Path";

	@NonNull
	public static final String VAR_SDK_BUILD_VERSION = "SDK_BuildVersion";

	@NonNull
	public static final String VAR_SDK_MANIFEST_VERSION = "SDK_ManifestVersion";

	@NonNull
	public static final String VAR_SDK_MANIFEST = "SDK_Manifest";

	protected BaseWizardPage(String pageName) {
		super(pageName);
	}
	
	/**
	 * Keeps the caller's map by reference so all pages see each other's values. The one-argument
	 * constructor leaves settings null.
	 */
	public BaseWizardPage(String pageName, Map <String, Object> settings) {
		super(pageName);
		this.settings = settings;
	}
	
	protected Map <String, Object> settings;
	
	/**
	 * Does nothing here. CompilerPage overrides it to rebuild its compiler list.
	 */
	public void settingsChanged() {}
	
	protected void dialogChanged() {
		// instanceof is false for a null wizard, so a page not yet added to a wizard notifies
		// nothing.
		if (this.getWizard() instanceof IExpertPageUpdate)
			((IExpertPageUpdate) this.getWizard()).pageChanged(this);
	}
	
	protected void initialize() {
		// Must run after setControl. Before that getControl is null and no help is attached.
		if (getControl() != null)
			setPageContextHelp(getControl());
	}
	
	/**
	 * Pages are visible by default. CompilerPage hides itself when it has no compilers to offer.
	 */
	public boolean isPageVisible() {
		return true;
	}

	/**
	 * The help id is the plugin prefix plus the page id, e.g.
	 * "com.freescale.lorridor.ui.pewizard.AddingPE_SelCompiler" for CompilerPage.
	 */
	public void setPageContextHelp(Control control) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(
				control,
				"com.freescale.lorridor.ui.pewizard." + getPageContextId());
	}
	
	protected abstract String getPageContextId();

}
