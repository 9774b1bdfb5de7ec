/*
 * Collects new-project choices on a chain of pages that all share one settings map, then on Finish
 * writes two files generated from templates into an existing project and configures its build. The
 * constructor seeds the map, and addPages builds every page over that same map, leaving the intro
 * page out when setInitialProject supplied a project. performFinish runs doFinish under a
 * workspace-root scheduling rule; doFinish copies the map into ProjectCreateOptions, expands both
 * templates through createScript and fillVariablesForChip, applies build settings and the nature,
 * then queues UI jobs that open the perspective and help. getNextPage and getPreviousPage skip
 * pages that report themselves invisible, and pageChanged tells the other pages to reread the map.
 */
package com.lorridor.ui.pewizard.wizards;

import com.lorridor.core.PEApi;
import com.lorridor.core.ProjectManager;
import com.lorridor.core.builder.NatureSwitcher;
import com.lorridor.core.builder.PENature;
import com.lorridor.core.compiler.BuildSettingsReader;
import com.lorridor.core.compiler.CompilerSettingsRecord;
import com.lorridor.core.compiler.CompilerSettingsTable;
import com.lorridor.core.db.SupportedDerivatives;
import com.lorridor.core.db.mcus.McuDerivative;
import com.lorridor.core.kpsdk.preferences.descriptors.SdkManifestDescriptor;
import com.lorridor.debug.Logging;
import com.lorridor.packages.NullPackageFilter;
import com.lorridor.ui.pewizard.PENewWizardActivator;
import com.lorridor.ui.pewizard.config.ConfigurationElement;
import com.lorridor.ui.pewizard.config.ToolsDatabase;
import com.lorridor.ui.progress.UIJobHelper;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.files.Templates;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.text.UtilsText;
import com.lorridor.wizard.utils.SdkProjectConfiguration;
import com.lorridor.wizard.utils.SdkRepositoryUpdateSites;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.IHelpResource;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class ExpertNewWizard extends Wizard implements INewWizard, IExpertPageUpdate {
	@NonNull
	private static final String VALUE_NO                                                   = "NO";
	@NonNull
	private static final String VALUE_YES                                                  = "YES";

	@NonNull
	protected static final String PAGE_NAME_CHANGE_PROJECT                                 = "ChangeProject";
	@NonNull
	protected static final String PAGE_NAME_SDK                                            = "KinetisSdk";
	@NonNull
	protected static final String PAGE_NAME_VARIANTS                                       = "Variants";
	@NonNull
	protected static final String PAGE_NAME_MCUSELECTION                                   = "MCUSelection";
	@NonNull
	protected static final String PAGE_NAME_COMPILER                                       = "Compiler";

	/**
	 * Repository name written to the template whenever the SDK is disabled.
	 */
	@NonNull
	static final String   REPOSITORY_NOSDK                                                 = "Kinetis";
	/**
	 * Repository used when the SDK manifest version is exactly "1.0" or "1.1".
	 */
	@NonNull
	static final String   REPOSITORY_SDK_1_0_AND_1_1                                       = "KSDK 1.1";

	private WizardPageIntro pageIntro;
	private MCUSelectPage pageMCUSelection;
	private VariantsPage pageVariants;
	private CompilerPage pageCompiler;
	private SdkPage pageKSDK;
	private ISelection selection;
	
	private ToolsDatabase database = new ToolsDatabase();
	
	/**
	 * The pages get this map by reference, so what a page writes here is what doFinish later
	 * reads. doFinish calls toString on "MCUName", "ProjectMode" and "SDK_Path", so those entries
	 * must be present when Finish runs.
	 */
	Map<String, Object> settings = new HashMap<String, Object>();
	
	private ProjectChangePage pageChangeProject;
	/**
	 * Set through setInitialProject; when non-null the intro page is not shown and this project's
	 * path becomes the target container.
	 */
	private IProject prefilledProject;

	
	/**
	 * Template expanded into the project file returned by createScript.
	 */
	@NonNull
	private static final String CONFIG_PE_CPE_ECLIPSE_PROJECT_WIZARD_PE = "Config/PE/CPE/eclipse_newproject.wizard.repo.pe";
	/**
	 * Template expanded into the preferences file under .settings.
	 */
	@NonNull
	private static final String CONFIG_PE_CPE_ECLIPSE_PROJECT_WIZARD_PE_SETTINGS = "Config/PE/CPE/eclipse_newproject.wizard.pe.prefs.template";

	/**
	 * Constructor for ExpertNewWizard.
	 */
	public ExpertNewWizard() {
		// Seeded before any page exists, so the pages built in addPages see both entries; "Mode"
		// starts as CLASSIC, and MCU_INIT switches doFinish to device-initialization output.
		settings.put("tools_database", database);
		settings.put("Mode","CLASSIC");
		setWindowTitle(Messages.ExpertNewWizard_WizardTitle);
		setNeedsProgressMonitor(true);
	}
	
	/**
	 * Adding the page to the wizard.
	 */

	public void addPages() {
		// The intro page is built even when it is not added, because its tool-chain detection is
		// still run for a prefilled project.
		pageIntro = new WizardPageIntro(selection,settings);
		if (prefilledProject==null)
			addPage(pageIntro);
		else  {
			settings.put("CDT_project", prefilledProject);
			pageIntro.detectAndSetToolChains(prefilledProject);
		}
		
		// Pages are added in the order getNextPage walks them.
		pageMCUSelection = new MCUSelectPage(PAGE_NAME_MCUSELECTION,settings);
		addPage(pageMCUSelection);
		
		pageKSDK = new SdkPage(PAGE_NAME_SDK,settings);
		addPage(pageKSDK);
		
		pageVariants = new VariantsPage(PAGE_NAME_VARIANTS,settings);
		addPage(pageVariants);
		
		pageCompiler = new CompilerPage(PAGE_NAME_COMPILER,settings);
		addPage(pageCompiler);
		
		pageChangeProject = new ProjectChangePage(PAGE_NAME_CHANGE_PROJECT,settings);
		addPage(pageChangeProject);
	}

	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard. We will create an operation and run it
	 * using wizard as execution context.
	 */
	public boolean performFinish() {
		// Resolved before the runnable starts, which captures it; a prefilled project wins over
		// the intro page's container field.
		String containerName = (prefilledProject != null) ? prefilledProject.getFullPath().toString() :  pageIntro.getContainerName();
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException {
				try {
					IJobManager jobManager = Job.getJobManager();
					IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
					ISchedulingRule schedulingRule = root;
					// Holding the workspace root as the rule keeps other jobs that need workspace
					// rules waiting until endRule. The inner finally releases the rule on the same
					// thread even when doFinish throws.
					jobManager.beginRule(schedulingRule, monitor);
					try {
						doFinish(containerName, settings, monitor);
					}
					finally {
						jobManager.endRule(schedulingRule);
					}
				}
				catch (CoreException e) {
					// Wrapping lets the CoreException reach the InvocationTargetException handler
					// below, which shows its message.
					throw new InvocationTargetException(e);
				}
				finally {
					monitor.done();
				}
			}
		};
		try {
			// The operation is forked only when no modal context is already active, and it cannot
			// be cancelled.
			getContainer().run(ModalContext.getModalLevel() == 0, false, op);
		}
		catch (InterruptedException e) {
			// Returning false keeps the wizard open.
			return false;
		}
		catch (InvocationTargetException e) {
			Throwable realException = e.getTargetException();
			MessageDialog.openError(getShell(), Messages.ExpertNewWizard_Error, realException.getMessage());
			return false;
		}
		return true;
	}

	void doFinish(String containerName, Map<String, Object> settings, IProgressMonitor monitor) throws CoreException {
		// Three work units: one after the files are written, one after build settings and nature,
		// and one after the UI job is queued.
		monitor.beginTask(Messages.ExpertNewWizard_Task_CreatingProject, 3);

		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IResource resource = root.findMember(new Path(containerName));
		// Anything but an existing folder or project ends the run with a CoreException whose
		// message appears in the error dialog.
		if (resource == null || !resource.exists() || !(resource instanceof IContainer)) {
			throwCoreException("Container \"" + containerName + "\" does not exist."); 
		}

		IContainer container = (IContainer) resource;
		// Both generated files go into the container's project root, not into the container folder
		// itself.
		IProject project = container.getProject();
		boolean deviceInit = "MCU_INIT".equals(settings.get("Mode")); 
		
		SupportedDerivatives derivatives = SupportedDerivatives.getSharedSupportedDerivatives();
		

		// A missing entry counts as false; the same applies to "SDK_Enabled".
		boolean initAll = (settings.get("InitializeAllPeripherals") != null) ? (Boolean)settings.get("InitializeAllPeripherals") : false;
		
		ProjectCreateOptions options = new ProjectCreateOptions();
		
		options.chipName = settings.get("MCUName").toString();
		options.deviceInit = deviceInit;
		options.variants = (String[]) settings.get("Variants");
		options.configurations = (String[]) settings.get("Configurations");
		options.compilerId = (String) settings.get("Compiler");
		options.initAllPeripherals = initAll;
		options.projectMode = settings.get("ProjectMode").toString();
		options.sdkEnabled = (settings.get("SDK_Enabled") != null) ? (Boolean)settings.get("SDK_Enabled") : false;
		options.sdkPath = settings.get("SDK_Path").toString(); 
		
		// With the SDK enabled the lookup uses the SDK form of the MCU name. pinSettings is true
		// only when a derivative is found and lists the pin-settings condition.
		McuDerivative mcuDerivative = derivatives.getMcuDerivative(options.sdkEnabled ? derivatives.getSdkVersionMcuName(settings.get("MCUName").toString()) : settings.get("MCUName").toString());
		options.pinSettings = (mcuDerivative == null) ? false :  mcuDerivative.getConditions().contains("com.lorridor.condition.device.pinsettings.present");
		
		// The SDK form of the name is stored only after the lookup, so the DERIVATIVE_NAME
		// template variable also gets it.
		if (options.sdkEnabled) {
				options.chipName = derivatives.getSdkVersionMcuName(options.chipName);
		}
		
		if (options.sdkEnabled) {
			if( "1.0".equals(settings.get("SDK_ManifestVersion")) || ("1.1".equals(settings.get("SDK_ManifestVersion")))){
				/* KSDK 1.0 and 1.1 uses the same repository and same chips */
				options.repository = REPOSITORY_SDK_1_0_AND_1_1;
			} else {
			// Outside versions 1.0 and 1.1 the mapping is keyed by the build version, or by ""
			// when there is none. Without a match it falls back to "MCURepository" from the MCU
			// page, and then to "". Example: build version "B" with no mapping entry and
			// "MCURepository" = "R" gives repository "R".
			Object buildVersionObj = settings.get("SDK_BuildVersion");
			String buildVersionStr= (buildVersionObj != null) ? buildVersionObj.toString() : "" ;
				Map<String, String> sdkRepositoryMapping = SdkRepositoryUpdateSites.getSdkRepositoryMapping();
				Object chipRepository = sdkRepositoryMapping.get(buildVersionStr);
				if(chipRepository == null){
					chipRepository = settings.get("MCURepository");
					}					
				options.repository = (chipRepository !=null) ? chipRepository.toString() : "";
			}
		} else {
			options.repository = REPOSITORY_NOSDK;
		}

		// The preferences file is written first. createScript returns null when a template is
		// missing, so projectFile can be null, and the project is then not opened below.
		createScript(project, ".settings/com.freescale.lorridor.core.prefs", CONFIG_PE_CPE_ECLIPSE_PROJECT_WIZARD_PE_SETTINGS, options, monitor);
		IFile projectFile = createScript(project, deviceInit ? "DeviceInitialization.pe" : "LorriDor.pe", CONFIG_PE_CPE_ECLIPSE_PROJECT_WIZARD_PE, options,
				monitor);

		monitor.worked(1);
		
		monitor.setTaskName(Messages.ExpertNewWizard_Task_ConfigureCProject);
		
		// An exception from one entry is printed and the remaining entries are still applied;
		// build info is saved once, after all of them.
		Object[] configs = (Object[]) settings.get("apply_configs");
		
		if (configs !=null) {  
			BuildSettingsReader reader = new BuildSettingsReader(project);
			for (Object object : configs) {				
				ConfigurationElement conf = (ConfigurationElement)object;
				try {
					conf.applyToProject(project, reader, monitor);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			reader.saveBuildInfo(true);
		}

		if (options.sdkEnabled) {
			// A fresh reader is used here, after any save made above.
			BuildSettingsReader reader = new BuildSettingsReader(project);
			assert options.sdkPath != null;
			reader.setCdtStringVariable("PROJECT_KSDK_PATH", options.sdkPath, false);

			if ("1.0".equals(settings.get("SDK_ManifestVersion")) || ("1.1".equals(settings.get("SDK_ManifestVersion")))) {
				// Nothing to do here...
			} else {
				/*
				 * Package name is the first selected variant
				 */
				String packageName = (options.variants.length > 0) ? UtilsText.safeString(options.variants[0]) : "";
				// Toolchain choice: a null compiler id gives "gcc", an id containing "IAR" gives
				// "iar", one containing "Keil" gives "keil", and anything else stays "gcc". IAR is
				// tested first.
				String toolchainName = "gcc";
				if (options.compilerId == null) {
					toolchainName = "gcc";
				} else if (options.compilerId.contains("IAR")) {
					toolchainName = "iar";
				} else if (options.compilerId.contains("Keil")) {
					toolchainName = "keil";
				}
				
				SdkManifestDescriptor sdkManifest = (SdkManifestDescriptor) settings.get("SDK_Manifest"); 
				if (sdkManifest != null) {
					// Build info is saved only when configuring reports true.
					if (SdkProjectConfiguration.configureToolchainForSDKProject(false, packageName, toolchainName, sdkManifest, reader)) {
						reader.saveBuildInfo(true);
					}
				}
			}
		}
		
		/* If the PE nature is not assigned, toggle it. */
		if (!PENature.hasNature(project)) {
			// The guard above keeps the toggle from running on a project that already has the
			// nature.
			NatureSwitcher.togglePEnature(project);
		}
		
		monitor.worked(1);
		monitor.setTaskName(Messages.ExpertNewWizard_TaskOpeningProject);
		// Queued as a UI job so the perspective and project loading run on the UI thread. The mode
		// is read from the map again when the job runs.
		UIJobHelper.runUIJobSystem(new Runnable() {
			@Override
			public void run() {
				
				//open the PE perspective
				openPEViews("MCU_INIT".equals(settings.get("Mode")));
					
				if (projectFile != null)  {
					ProjectManager.getDefault().getProject(projectFile);
				}	
			}
		});

		monitor.worked(1);
		// The help is queued after the perspective job above.
		showHelp("MCU_INIT".equals(settings.get("Mode")));
	}

	void openPEViews(boolean deviceInit) {
				PEApi.perspectiveOpen(deviceInit);
	}

	void showHelp(boolean forDeviceInit) {
		final IWorkbenchHelpSystem workbenchHelp = PlatformUI.getWorkbench().getHelpSystem();

		/* showing the help asynchronously. Should be shown AFTER the open of the perspective */
		UIJobHelper.runUIJobSystem(new Runnable() {
			@Override
			public void run() {
				// Help is shown only outside device-initialization mode, and only the first
				// related topic of the context is displayed, if there is one.
				if (!forDeviceInit) {
					IContext context = HelpSystem.getContext("com.freescale.lorridor.ui.pewizard.ConvertingToPE");
					
					if (context != null) {
						IHelpResource[] topics = context.getRelatedTopics();
						if (topics != null && topics.length > 0) {
							workbenchHelp.displayHelpResource(topics[0].getHref());
						}
					}
				}
			}
		});
	
	}

	/**
	 * Fills the template variables from the project create options.
	 */
	private static void fillVariablesForChip(Hashtable<String, String> variables, ProjectCreateOptions options) {
		// The keys are template placeholders. A Hashtable rejects null values, which is why a null
		// compiler id becomes "" at the end of this method.
		variables.put("DERIVATIVE_NAME", options.chipName);
		variables.put("PE_MODE", options.deviceInit ? "MCU_INIT" : "CLASSIC");
		variables.put("PE_CPE_FILE", "MCU10");
		variables.put("PROJECT_NAME", options.deviceInit ? "DeviceInitialization" : "LorriDor");
		variables.put("PE_FAMILY", "");
		variables.put("VARIANTS", UtilsText.join(options.variants, ";"));
		variables.put("CONFIGURATIONS", UtilsText.join(options.configurations, ";"));


		// Device-initialization projects use "c" unless the compiler record reports the language
		// "ASM" in any case, which switches both values to "asm". Classic projects always use "c"
		// and may add flags.
		if (options.deviceInit) {
			String lang = "c";
			String langPoss =  lang;
			CompilerSettingsTable compilerSettingsTable = CompilerSettingsTable.getDefault();
			CompilerSettingsRecord compilerRec = compilerSettingsTable.getCompiler(options.compilerId);
			if (compilerRec != null) {
				String compilerLang = compilerRec.getLanguage();
				if ("ASM".equalsIgnoreCase(compilerLang)) {
					lang = "asm";
					langPoss = "asm";
				}
			}
			variables.put("LANGUAGE", lang);
			variables.put("LANGUAGE_POSSIBILITIES", langPoss);
		} else {
			variables.put("LANGUAGE", "c");
			variables.put("LANGUAGE_POSSIBILITIES", "c");
			
			// When false, these flags are left out of the map rather than set to NO.
			if (options.pinSettings) {
				variables.put("INIT_PINSETTINGS", "YES");
			}
			
			if (options.initAllPeripherals) {
				variables.put("INIT_ALL_PERIPHS", "YES");
			}
			
			if (options.projectMode != null) {
				variables.put("STATIC_FILES", options.projectMode);
			}
		}
		
		if (options.sdkEnabled) {
			variables.put("SDK_PROJECT", VALUE_YES);
			variables.put("SDK_PATH", options.sdkPath);
		} else {
			variables.put("SDK_PROJECT", VALUE_NO);
		}
		
		variables.put("REPOSITORY", options.repository);
		
		variables.put("COMPILER", (options.compilerId != null) ? options.compilerId : "");
	}

	private static IFile createScript(IProject project, String targetFileName,
			String templateName, ProjectCreateOptions options, IProgressMonitor monitor) throws CoreException {
		// When the template cannot be found, only a log entry is written; no file is created and
		// null is returned.
		InputStream is = PEApi.getPEApplicationNonNull().getSystemFile(NullPackageFilter.INSTANCE, templateName);
		if (is == null) {
			Logging.log(Messages.ExpertNewWizard_LogError_CannotReadProjectScript + templateName, "com.freescale.lorridor.ui.pewizard");
			return null;  
		}
		
		Reader reader = new InputStreamReader(is);
		Hashtable<String, String> variables = new Hashtable<String, String>();
		fillVariablesForChip(variables, options);
		// The reader, and with it the template stream, is closed on every path.
		try (reader) {
			// Placeholders in the template are replaced with the values collected above, into an
			// in-memory buffer.
			ByteArrayOutputStream outputFile = Templates.applyVariblesToTemplate(reader, variables);
			IFile prjFile = project.getFile(targetFileName);
			ByteArrayInputStream bis = new ByteArrayInputStream(outputFile.toByteArray()); 
			
			try {
				// Parent folders are created for a nested target: ".settings/…" creates
				// ".settings", while a target at the project root has zero segments and skips
				// this. A failure is only logged, so the write below can then fail instead.
				IPath filePath = prjFile.getProjectRelativePath().removeLastSegments(1);
				if (filePath.segmentCount() > 0) {
					UtilsFile.forceDirectories(project.getFolder(filePath), project);
				}
			} catch (CoreException e1) {
				PENewWizardActivator.logError(e1);
			}
			
			// An existing file is overwritten without keeping local history. A failure ends
			// doFinish, which the wizard reports as an error.
			if (prjFile.exists())
				prjFile.setContents(bis, true, false, monitor);
			else
				prjFile.create(bis, true, monitor);
			
			try {
				outputFile.close();
			} catch (IOException e) {
				PENewWizardActivator.logError(e);
			}

			// Handles on the new or overwritten file; doFinish later uses the project file to open
			// the project.
			return prjFile;
		} catch (IOException e) {
			// An IOException while applying the template is only printed, and null is returned.
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Always throws; callers rely on this to stop doFinish on a missing container.
	 */
	private static void throwCoreException(String message) throws CoreException {
		IStatus status =
			new Status(IStatus.ERROR, Messages.ExpertNewWizard_LorriDorWizard, IStatus.OK, message, null);
		throw new CoreException(status);
	}

	/**
	 * We will accept the selection in the workbench to see if
	 * we can initialize from it.
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.selection = selection;
	}

	/**
	 * Every other page is told to reread the shared map, so pages that depend on values written by
	 * the current page can update; the current page is skipped.
	 */
	@Override
	public void pageChanged(IWizardPage page) {
		for (IWizardPage pg: getPages()) {
			if (!pg.equals(page) && pg instanceof BaseWizardPage) {
				BaseWizardPage expertPage = (BaseWizardPage)pg;
				expertPage.settingsChanged();
			}
		}			
	}

	/* Skipping and showing the wizard pages according to the wizard settings. See also isPageVisible()*/
	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		// Keeps stepping until it reaches a visible page, a page that is not a BaseWizardPage, or
		// the end. Example: if SdkPage reports itself invisible, the page after MCU selection is
		// VariantsPage.
		IWizardPage newpage = page;
		do {
			newpage = super.getNextPage(newpage);
		} while (newpage != null && (newpage instanceof BaseWizardPage) && !((BaseWizardPage)newpage).isPageVisible());
		return newpage;
	}

	/* Skipping and showing the wizard pages according to the wizard settings. See also isPageVisible()*/
	@Override
	public IWizardPage getPreviousPage(IWizardPage page) {
		// Same skipping rule as getNextPage, walking backwards.
		IWizardPage newpage = page;
		do {
			newpage = super.getPreviousPage(newpage);
		} while (newpage != null && (newpage instanceof BaseWizardPage) && !((BaseWizardPage)newpage).isPageVisible());
		return newpage;
	}

	/**
	 * Must be called before addPages, because addPages decides whether the intro page is shown.
	 */
	public void setInitialProject(IProject project) {
		prefilledProject  = project;		
	}

}
