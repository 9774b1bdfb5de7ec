/*
 * Lets the user pick the SDK for a new project and writes the outcome into the shared settings map
 * under "SDK_Enabled", "SDK_Path", "SDK_Manifest", "SDK_BuildVersion" and "SDK_ManifestVersion".
 * The SDK can come from detected SDK folders listed in a read-only combo, from a manually entered
 * absolute path, or from an environment variable. createControl builds the widgets and restores a
 * path recorded in the project's PROJECT_KSDK_PATH build variable. Every widget change then runs
 * dialogChanged, which recomputes the settings and validates them. settingsChanged, run when the
 * chosen chip changes, refilters the combo through updateControls and then validates again.
 */
package com.lorridor.ui.pewizard.wizards;

import com.lorridor.core.compiler.BuildSettingsReader;
import com.lorridor.core.db.SupportedDerivatives;
import com.lorridor.core.db.mcus.McuDerivative;
import com.lorridor.core.kpsdk.preferences.PEProjectExtenderSDK;
import com.lorridor.core.kpsdk.preferences.descriptors.SdkManifestDescriptor;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.text.UtilsText;
import com.lorridor.wizard.utils.KsdkValidation;
import com.lorridor.wizard.utils.SdkRepositoryUpdateSites;

import java.io.File;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * The Sdk page of the new Processor Expert Project Wizard.
 * 
 * Shown only when the selected chip (or its SDK version) supports the SDK.
 */
public class SdkPage extends BaseWizardPage {

	/**
	 * Combo data keys are this prefix plus the item index, e.g. "sdk.2" for the third item;
	 * applySdkSelectionToPath and updateControls read the SdkManifestDescriptor back through the
	 * same key.
	 */
	@NonNull
	private static final String SDK_COMBO_DATA_KEY_PREFIX = "sdk."; //$NON-NLS-1$
	
	/**
	 * populateSdkCombo always puts this at index 0 and SDK_MANUAL_SELECTION at index 1, so any
	 * selection index above 0 means an SDK is in use.
	 */
	@NonNull
	private static final String SDK_NONE = "None"; //$NON-NLS-1$
	
	@NonNull
	private static final String SDK_MANUAL_SELECTION = "Manual selection"; //$NON-NLS-1$
	
	/**
	 * CDT build variable that createControl reads to restore the SDK location recorded in an
	 * existing project.
	 */
	@NonNull
	static final String PROJECT_KSDK_PATH = "PROJECT_KSDK_PATH"; //$NON-NLS-1$

	/**
	 * Shown in the environment-variable field when the project records no variable of its own.
	 */
	@NonNull
	private static final String DEFAULT_KSDK_PATH_VARIABLE = "KSDK_PATH"; //$NON-NLS-1$
	
	private Composite container;
		
	Combo comboSelectSDK;
	Text sdkEnvVariable; 
	Text sdkAbsPath;
	
	private Button radioEnv; 
	private Button radioAbsPath;
	
	private Button btnBrowse;
	
	private Composite envValuesComposite;
	private Composite absValuesComposite;
	
	/**
	 * Filled once in the constructor and not refreshed; populateSdkCombo lists these folders and
	 * updateControls searches them for the chip's SDK.
	 */
	@NonNull
	Collection<SdkManifestDescriptor> sdkLocations;
	/**
	 * Set by updateControls from the chip's "sdkproject.only" condition; while it is true,
	 * choosing "None" makes dialogChanged mark the page incomplete.
	 */
	boolean chipSdkOnly = false;
	
	/**
	 * True when createControl restored a path from the project; updateControls then leaves the
	 * combo selection and the path field as they are.
	 */
	private boolean	stickySDK = false;
	
	/**
	 * Whether to reset the SDK selection by the chip's repository when the chip
	 * name is changed (set when no SDK path was recorded in the project).
	 */
	private boolean detectSDKByChipRepository = false;
	
	/** Which chip the flag {@link #detectSDKByChipRepository} refers to. */
	@Nullable
	private String detectSDKChipName;
	
	public SdkPage(@NonNull String pageName, @NonNull Map<String, Object> settings) {
		super(pageName, settings);
		setTitle(Messages.SdkPage_PageTitle);
		setDescription(Messages.SdkPage_PageDescription);
		
		sdkLocations = SdkRepositoryUpdateSites.detectSdkFolders();
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(final Composite parent) {

		
		// Shared by both radio buttons, so switching between them revalidates and shows or hides
		// the matching value composite.
		SelectionAdapter radioChangeListener = new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				dialogChanged();
			}
		};
		
		// With no project in the settings, the defaults stay: the KSDK_PATH variable name and no
		// absolute path.
		IProject project = (IProject) settings.get("CDT_project"); //$NON-NLS-1$
		
		String initialSdkEnvVar = DEFAULT_KSDK_PATH_VARIABLE;
		String initialSdkAbsolutePath = null;

		if (project != null) {
			BuildSettingsReader reader = new BuildSettingsReader(project);
			String sdkVar = reader.getCdtStringVariable(PROJECT_KSDK_PATH);
			if (sdkVar != null) {
				// A value such as "${KSDK_PATH}" loses its first two characters and the closing
				// brace, giving "KSDK_PATH", which is then resolved; the variable name is kept
				// even when resolution fails, but the path is kept only if the directory exists.
				if (sdkVar.startsWith("${")) { //$NON-NLS-1$
					initialSdkEnvVar = UtilsText.safeString(sdkVar.substring(2, sdkVar.length() - 1));
					String sdkVarValue = reader.resolveStringVariable(initialSdkEnvVar);
					if (sdkVarValue != null) {
						File dir = new File(sdkVarValue);
						if (dir.exists()) {
							initialSdkAbsolutePath = sdkVarValue;
						}
					}
				} else {
					// A literal path is restored only when that directory exists on disk.
					File dir = new File(sdkVar);
					if (dir.exists()) {
						initialSdkAbsolutePath = sdkVar;
					}
				}
			}
		}

	
		container = new Composite(parent, SWT.NONE);
		
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 1;
		layout.verticalSpacing = 9;

		
		/////////////////////////////////////////////////////////////////////////////
		// The SDK selection block.
		comboSelectSDK = new Combo(container, SWT.READ_ONLY);
		comboSelectSDK.setToolTipText(Messages.SdkPage_btnSdkEnableTooltip);
		// Filled before any chip is known, with an empty processor filter; updateControls refills
		// it once a chip name arrives.
		populateSdkCombo(""); //$NON-NLS-1$
		
		comboSelectSDK.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
								
				String sdkComboSelection = UtilsText.safeString(comboSelectSDK.getText());
				
				// Only a detected SDK item changes the path field; "None" and "Manual selection"
				// leave the typed path alone.
				applySdkSelectionToPath(sdkComboSelection);
				
				dialogChanged();
			}
		});
	
		/////////////////////////////////////////////////////////////////////////////
		// The SDK detailed settings block.
		Composite sdkComposite = new Composite(container, SWT.NONE);
		GridLayoutFactory.swtDefaults().margins(16, 0).applyTo(sdkComposite);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(sdkComposite);
		
		Label labelKsdkLocation = new Label(sdkComposite, SWT.NONE);
		labelKsdkLocation.setText(Messages.SdkPage_LabelKSDKLocation); 
		
		/////////////////////////////////////////////////////////////////////////////
		Composite sdkRadioComposite = new Composite(sdkComposite, SWT.NONE);
		GridLayoutFactory.swtDefaults().margins(16, 0).applyTo(sdkRadioComposite);

		radioEnv = new Button(sdkRadioComposite, SWT.RADIO);
		radioEnv.setText(Messages.SdkPage_RadioEnvValue); 
		radioEnv.setToolTipText(Messages.SdkPage_RadioEnvValueTooltip);
		radioEnv.addSelectionListener(radioChangeListener);
		
		radioAbsPath = new Button(sdkRadioComposite, SWT.RADIO);
		radioAbsPath.setText(Messages.SdkPage_RadioAbsValue);
		radioAbsPath.setToolTipText(Messages.SdkPage_RadioAbsValueTooltip);
		radioAbsPath.addSelectionListener(radioChangeListener);
		// The absolute-path radio is the starting choice; a path restored through a project
		// variable lands in the absolute field as its resolved value.
		radioAbsPath.setSelection(true);
	
	
		/////////////////////////////////////////////////////////////////////////////
		// The "environment variable" composite.
		envValuesComposite = new Composite(sdkComposite, SWT.NONE);
		GridLayoutFactory.swtDefaults().numColumns(2).applyTo(envValuesComposite);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(envValuesComposite);
				
		Label labEnv = new Label(envValuesComposite, SWT.NONE);
		labEnv.setText(Messages.SdkPage_EnvLabel); 
		
 
		sdkEnvVariable = new Text(envValuesComposite, SWT.BORDER);
		sdkEnvVariable.setText(initialSdkEnvVar);
		sdkEnvVariable.setToolTipText(Messages.SdkPage_EnvTextTooltip);
		sdkEnvVariable.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		GridDataFactory.fillDefaults().grab(true, false).applyTo(sdkEnvVariable);

		
		/////////////////////////////////////////////////////////////////////////////
		// The "absolute path" composite.
		absValuesComposite = new Composite(sdkComposite, SWT.NONE);
		GridLayoutFactory.swtDefaults().numColumns(3).applyTo(absValuesComposite);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(absValuesComposite);
		
		Label labAbs = new Label(absValuesComposite, SWT.NONE);
		labAbs.setText(Messages.SdkPage_AbsLabel); 

		sdkAbsPath = new Text(absValuesComposite, SWT.BORDER);
		sdkAbsPath.setToolTipText(Messages.SdkPage_AbsTextTooltip);
		sdkAbsPath.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		
		btnBrowse = new Button(absValuesComposite, SWT.PUSH);
		btnBrowse.setText("Browse..."); //$NON-NLS-1$
		btnBrowse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The dialog opens at the current path text, and the chosen folder is read back
				// from getFilterPath once it closes.
				DirectoryDialog dialog = new DirectoryDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.OPEN | SWT.APPLICATION_MODAL);
				dialog.setText(Messages.SdkPage_BrowseSDKFolderTitle);
				dialog.setFilterPath(sdkAbsPath.getText());
				if (dialog.open() != null) {
					sdkAbsPath.setText(dialog.getFilterPath());
				}
			}
		});
		// A restored path selects "Manual selection", so the recorded location is kept as typed
		// rather than replaced by a detected SDK.
		if (initialSdkAbsolutePath != null) { // Restore the SDK path recorded in the project.
			stickySDK = true;
			// Select "Manual selection" 
			comboSelectSDK.select(comboSelectSDK.indexOf(SDK_MANUAL_SELECTION));
			sdkAbsPath.setText(initialSdkAbsolutePath);
		} else {
			// By default select the last Item in the SDK list...
			comboSelectSDK.select(comboSelectSDK.getItemCount() - 1);
			detectSDKByChipRepository = true;
		}	
		// Copies the root folder of the chosen detected SDK into the path field; it does nothing
		// for "None" or "Manual selection".
		applySdkSelectionToPath(UtilsText.safeString(comboSelectSDK.getText()));

		GridDataFactory.fillDefaults().grab(true, false).applyTo(sdkAbsPath);
		
		// The control is set before initialize and dialogChanged, so the validation that follows
		// already sees every widget.
		setControl(container);
		initialize();
		dialogChanged();
	}
	
	/** Refill the SDK selector combo to show SDK's supporting the given processor. */
	private void populateSdkCombo(@NonNull String processorToFilter) {
		// The previous text is kept so the same entry can be selected again if it survives the
		// refill.
		String prevText = comboSelectSDK.getText();
		
		comboSelectSDK.setItems(new String [] { SDK_NONE, SDK_MANUAL_SELECTION });
		
		Hashtable<String,Boolean> shortNames = KsdkValidation.getManifestShortNames(sdkLocations);

		for (SdkManifestDescriptor sdkManifest : sdkLocations) {
			File sdkDir = new File(sdkManifest.getSdkRootDirectory());
			// If we have SDK path: e.g. "C:\xxx\xxx\k64-mk10sz" find out whether its short name will
			// be the the same as full path (prevents having odd combo "items" like this:
			// k64-mk10sz
			// k64-mk10sz (C:\xxx\xxx\k64-mk10sz)
			// k64-mk10sz (C:\xxx\xxx\k64-mk10sz)
			// k64-mk10sz (C:\xxx\xxx\k64-mk10sz)
			String lastSegmentName = sdkDir.getName();
			String comboItemText = lastSegmentName;
			// When the map does not mark the folder name TRUE, the full root path is appended,
			// e.g. "k64 (C:\a\k64)".
			if (!Boolean.TRUE.equals(shortNames.get(lastSegmentName))) { // Short names does not apply for this one item...
				comboItemText += MessageFormat.format(" ({0})", sdkManifest.getSdkRootDirectory()); //$NON-NLS-1$
			}
			// A null result means the SDK accepts the processor; any returned message, error or
			// warning, leaves the SDK out of the combo.
			String sdkProcessorAssessmentResult = KsdkValidation.validateProcessorWithManifest(processorToFilter, sdkManifest);
			if (sdkProcessorAssessmentResult == null) {
				// This SDK seems to support given chip.
				comboSelectSDK.add(comboItemText);
				// The key uses the index of the item just added; the first accepted SDK lands at
				// index 2, giving "sdk.2".
				comboSelectSDK.setData(SDK_COMBO_DATA_KEY_PREFIX + (comboSelectSDK.getItemCount() - 1), sdkManifest);
			}
		}
		if (prevText != null) {
			int index = comboSelectSDK.indexOf(prevText);
			if (index != -1) {
				comboSelectSDK.select(index);
			}
		}
	}

	@Override
	protected void dialogChanged() {
		super.dialogChanged();
		
		// dialogChanged can run through the superclass or settingsChanged before createControl has
		// built the widgets.
		if (comboSelectSDK == null) { // Not started phase... the page is not created.
			return;
		}
		
		@Nullable String chipName = (String) settings.get("ChipName"); //$NON-NLS-1$

		// With no chip, the SDK is reported as disabled and the widgets are neither validated nor
		// changed.
		if (UtilsText.isEmpty(chipName)) {
			settings.put("SDK_Enabled", false); //$NON-NLS-1$
			return;
		}
		
		// Index 0 is "None"; -1, meaning nothing is selected, also counts as disabled.
		boolean sdkEnabled = comboSelectSDK.getSelectionIndex() > 0; // anything other than "None" enables the SDK
		settings.put("SDK_Enabled", sdkEnabled); //$NON-NLS-1$
		// All SDK values are cleared on each pass, so values from an earlier valid state don't
		// survive a later failed check.
		settings.put("SDK_BuildVersion", ""); //$NON-NLS-1$ //$NON-NLS-2$
		settings.put("SDK_ManifestVersion", ""); //$NON-NLS-1$ //$NON-NLS-2$
		settings.put("SDK_Path", ""); //$NON-NLS-1$ //$NON-NLS-2$
		settings.put("SDK_Manifest", null); //$NON-NLS-1$
	
		String errorMessage = null;
		
		radioAbsPath.setEnabled(sdkEnabled);
		radioEnv.setEnabled(sdkEnabled);
		sdkEnvVariable.setEnabled(sdkEnabled && radioEnv.getSelection());
		sdkAbsPath.setEnabled(sdkEnabled && radioAbsPath.getSelection());
		btnBrowse.setEnabled(sdkEnabled && radioAbsPath.getSelection());

		if (!sdkEnabled && chipSdkOnly ) { // cannot continue without selecting SDK
			
			setErrorMessage(Messages.SdkPage_Chip_For_SDK_Only);
			setPageComplete(false);
			
		} else if (!sdkEnabled) { // tab is disabled...
			
			setPageComplete(true);
			setErrorMessage(null); // Don't highlight invalid values...
			
		} else { // tab is enabled so we validate values...
			
			/////////////////////////////////////////////////////////////////////////////
			// Adjust controls visibility...
			setCompositeVisibility(envValuesComposite, radioEnv.getSelection());
			setCompositeVisibility(absValuesComposite, !radioEnv.getSelection());
			
			File manifestDir = null;
			
			if (radioEnv.getSelection()) {
				String envVariable = sdkEnvVariable.getText();
				// The stored path is a variable reference, not its value, e.g. "KSDK_PATH" becomes
				// "${KSDK_PATH}"; the variable is read from this process's environment, and if it
				// is unset no manifest is loaded.
				settings.put("SDK_Path", "${" +  envVariable + "}"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				errorMessage = KsdkValidation.checkSdkVariable(envVariable);
				String evaluatedEnvVar = System.getenv(envVariable);
				if (evaluatedEnvVar != null) {
					manifestDir = new File(evaluatedEnvVar);
				}
			
			} else {
				String absPath = sdkAbsPath.getText();
				settings.put("SDK_Path", absPath); //$NON-NLS-1$
				manifestDir = new File(absPath);
				errorMessage = KsdkValidation.checkSdkPath(manifestDir);
			}
	
			// The manifest is loaded only when the path or variable check passed and a directory
			// is known.
			if (errorMessage == null && manifestDir != null) {
				SdkManifestDescriptor sdkManifest = PEProjectExtenderSDK.manifestLoad(manifestDir.getAbsolutePath());
				settings.put("SDK_BuildVersion", sdkManifest.getSdkBuildVersionValue()); //$NON-NLS-1$
				settings.put("SDK_ManifestVersion", sdkManifest.getManifestFormatVersion()); //$NON-NLS-1$
				settings.put("SDK_Manifest", sdkManifest); //$NON-NLS-1$
			
				assert(chipName != null);
				// The last check tests the chip against the loaded manifest; any message it
				// returns keeps the page incomplete.
				errorMessage = KsdkValidation.validateProcessorWithManifest(chipName, sdkManifest);
			}
						
			setPageComplete(errorMessage == null);
			
			// Any message, warning included, has already made the page incomplete; the prefix is
			// stripped only for display, e.g. "WARNING__text" is shown as "text".
			if (errorMessage != null) {
				if (errorMessage.startsWith("ERROR__")) { //$NON-NLS-1$
					errorMessage = errorMessage.substring("ERROR__".length()); //$NON-NLS-1$
				}
				if (errorMessage.startsWith("WARNING__")) { //$NON-NLS-1$
					errorMessage = errorMessage.substring("WARNING__".length()); //$NON-NLS-1$
				}
			}
			setErrorMessage(errorMessage);
		}
	}


	/** Show or hide the composite. 
	 *  @param gridComposite the composite (with an attached GridData layout). */
	private static void setCompositeVisibility(@NonNull Composite gridComposite, boolean visible) {
		
		Object layoutData = gridComposite.getLayoutData();
		if (layoutData instanceof GridData) {
			GridData gd = (GridData) layoutData;
			// An excluded GridData takes no space, so the hidden composite leaves no empty gap;
			// composites without GridData are only hidden.
			gd.exclude = !visible;
		}
		gridComposite.setVisible(visible);
	}
	
	@Override
	public boolean isPageVisible() {
		// The page shows only when the chip, or the MCU named by its SDK version, carries the
		// "sdksupport" condition; an unknown chip hides it.
		String chipName = (String) settings.get("ChipName"); //$NON-NLS-1$
		if (UtilsText.isEmpty(chipName)) {
			return false;
		}
		SupportedDerivatives supportedDerivatives = SupportedDerivatives.getSharedSupportedDerivatives();

		McuDerivative mcu = supportedDerivatives.getMcuDerivative(chipName);
		if (mcu == null) {
			return false;
		}
		if (mcu.getConditions().contains("com.lorridor.condition.sdksupport")) { //$NON-NLS-1$
			return true;
		} else {
			mcu = supportedDerivatives.getMcuDerivative(supportedDerivatives.getSdkVersionMcuName(chipName));
			if (mcu == null) {
				return false;
			}
			if (mcu.getConditions().contains("com.lorridor.condition.sdksupport")) { //$NON-NLS-1$
				return true;
			}
		}
		
		return false;
	}

	@Override
	public void settingsChanged() {
	
		// update the sdk controls on changes in selected chip etc.
		updateControls();
		
		dialogChanged();
		
		// A hidden page is forced complete, so an "SDK only" chip error set by dialogChanged
		// cannot block the wizard.
		if (!isPageVisible()) {
			setPageComplete(true);
		}
	}
	
	/** Update value of controls after settings change (chip etc.) */ 
	private void updateControls() {
		String chipName = (String) settings.get("ChipName"); //$NON-NLS-1$
		
		// Reset on each call; it stays false when no chip is set or the derivative database
		// doesn't know the chip.
		chipSdkOnly = false;
		
		if (!UtilsText.isEmpty(chipName)) {
			assert(chipName != null);
			
			// The combo is refilled only when the chip name differs from the last chip handled, so
			// the user's choice survives unrelated settings changes.
			if (!chipName.equals(detectSDKChipName)) {
				detectSDKChipName = chipName;
				populateSdkCombo(chipName);
				
				// With no SDK recorded in the project, a chip whose "MCURepository" is not one of
				// the mapped SDK repositories falls back to "None".
				if (detectSDKByChipRepository) {
					Map<String, String> sdkRepositoryMapping = SdkRepositoryUpdateSites.getSdkRepositoryMapping();
					if (!sdkRepositoryMapping.values().contains(settings.get("MCURepository"))) { //$NON-NLS-1$
						comboSelectSDK.select(0);
					}
				}
			}
			
			SupportedDerivatives supportedDerivatives = SupportedDerivatives.getSharedSupportedDerivatives();
			
			// The conditions are looked up through the chip's SDK-version MCU name, not the chip
			// name itself.
			McuDerivative mcu = supportedDerivatives.getMcuDerivative(supportedDerivatives.getSdkVersionMcuName(chipName));
			if (mcu != null) {
				boolean sdkOnly = mcu.getConditions().contains("com.lorridor.condition.sdkproject.only"); //$NON-NLS-1$
				boolean sdkSupport = mcu.getConditions().contains("com.lorridor.condition.sdksupport"); //$NON-NLS-1$
				chipSdkOnly = sdkOnly;
				if (sdkSupport) {
					comboSelectSDK.setEnabled(true);
					if (!stickySDK) {
						SdkManifestDescriptor descr = KsdkValidation.findSupportedSdk(chipName, sdkLocations);
						int index = -1;
						if (descr != null) {
							String sdkRootDirectory = descr.getSdkRootDirectory();
							if (sdkRootDirectory != null) {
								// Finds the combo item whose stored descriptor has the same root
								// folder as the SDK found for this chip.
								for (int i=0; i < comboSelectSDK.getItemCount(); i++) {
									Object data = comboSelectSDK.getData(SDK_COMBO_DATA_KEY_PREFIX + i);
									if (data instanceof SdkManifestDescriptor) {
										final SdkManifestDescriptor descrItem = (SdkManifestDescriptor) data;
										if (sdkRootDirectory.equals(descrItem.getSdkRootDirectory())) {
											index = i;
											break;
										}
									}
								}
							}
						}
						
						// -1 means no item matched; the fallback is "Manual selection" for
						// SDK-only chips and "None" for the rest.
						if (index <= 0) {
							// If not found, set the value the combo to the "Manual selection" or "None".
							// (even if "None" has value 0, don't set it directly, but use API).
							index = comboSelectSDK.indexOf(sdkOnly ? SDK_MANUAL_SELECTION : SDK_NONE);
						}
						
						comboSelectSDK.select(index);
						// The path is filled whenever an SDK was found, even if the combo fell
						// back to "Manual selection" because that SDK was filtered out.
						if (descr != null) {
							sdkAbsPath.setText(descr.getSdkRootDirectory());
						}
					}
				} else if (!sdkSupport) {
					// A chip without SDK support is forced to "None" and the combo is locked.
					comboSelectSDK.select(comboSelectSDK.indexOf(SDK_NONE));
					comboSelectSDK.setEnabled(false);
				}
			} else {
				comboSelectSDK.setEnabled(true);
			}
		}
	}
	
	@Override
	protected void initialize() {
		super.initialize();
		
	}
	
	@Override
	protected String getPageContextId() {
		return "AddingPE_PrjType"; //$NON-NLS-1$
	}
	
	
	/**
	 * Maps the item text back to its index and reads that index's stored descriptor; indexOf
	 * returns the first item with that text.
	 */
	void applySdkSelectionToPath(@NonNull String sdkTextSelection) {
		if (!SDK_NONE.equals(sdkTextSelection) && !SDK_MANUAL_SELECTION.equals(sdkTextSelection)) {
			int index = comboSelectSDK.indexOf(sdkTextSelection);
			Object data = comboSelectSDK.getData(SDK_COMBO_DATA_KEY_PREFIX + index);
			if (data instanceof SdkManifestDescriptor) {
				SdkManifestDescriptor sdkManifest = (SdkManifestDescriptor) data;
				sdkAbsPath.setText(sdkManifest.getSdkRootDirectory());
			}
		}
	}
	
	
}
