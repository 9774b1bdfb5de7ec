package com.lorridor.ui.pewizard.wizards;

import com.lorridor.core.compiler.BuildSettingsReader;
import com.lorridor.ui.pewizard.config.ToolChainConfiguration;
import com.lorridor.ui.pewizard.config.ToolsDatabase;
import com.lorridor.ui.swt.dialogs.ProjectSelectionDialog;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.Arrays;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * First page of the Processor Expert wizard; selects the target project.
 * 
 */
public class WizardPageIntro extends BaseWizardPage {

  @NonNull
  private static final String PAGE_NAME_WIZARD_PAGE = "wizardPage"; //$NON-NLS-1$

  private Text containerText;

  private ISelection selection;

  /**
   * Constructor for WizardPageIntro.
   * 
   * @param selection
   *            Object selection that invokes the wizard
   * @param settings
   */
  public WizardPageIntro(ISelection selection, Map<String, Object> settings) {
    super(PAGE_NAME_WIZARD_PAGE, settings);
    setTitle(Messages.WizardPageIntro_PageTitle);
    setDescription(Messages.WizardPageIntro_PageDescription);
    this.selection = selection;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
   */
  public void createControl(Composite parent) {
    Composite container = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    container.setLayout(layout);
    layout.numColumns = 3;
    layout.verticalSpacing = 9;
    Label label = new Label(container, SWT.NULL);
    label.setText(Messages.WizardPageIntro_Project);

    containerText = new Text(container, SWT.BORDER | SWT.SINGLE);
    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
    containerText.setLayoutData(gd);
    containerText.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        dialogChanged();
      }
    });

    Button button = new Button(container, SWT.PUSH);
    button.setText(Messages.WizardPageIntro_Browse);
    button.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        handleBrowse();
      }
    });
    // Set before initialize and dialogChanged so that pages checking Mode see CLASSIC from the
    // start.
    settings.put("Mode", "CLASSIC"); //$NON-NLS-1$ //$NON-NLS-2$
    setControl(container);
    initialize();

    dialogChanged();
  }

  /**
   * Prefills the project field from the current workbench selection.
   */
  @Override
  protected void initialize() {
    super.initialize();
    
    // Only a single selected element prefills the field; a multiple selection leaves it empty.
    if (selection != null && !selection.isEmpty() && selection instanceof IStructuredSelection) {
      IStructuredSelection strSel = (IStructuredSelection) selection;
      if (strSel.size() > 1) {
        return;
      }
      Object firstElm = strSel.getFirstElement();
      
      if (firstElm instanceof IResource) {
        IResource res = (IResource)firstElm;
        
        IContainer container;
        if (firstElm instanceof IContainer) {
          // If the selected element is a container...
          container = (IContainer) firstElm;
        } else {
          // A file resolves to its parent; either way the field receives the path of the enclosing
          // project.
          container = res.getParent();
        }
        // Text.setText fires the modify listener, so this also runs dialogChanged.
        containerText.setText(container.getProject().getFullPath().toString());
      } else if (firstElm instanceof IAdaptable) {
        IAdaptable adapt = (IAdaptable)firstElm;
        // Elements that aren't resources are used only if they adapt to IProject.
        IProject proj = adapt.getAdapter(IProject.class);
        if (proj != null) {
          containerText.setText(proj.getFullPath().toString());
        }
      }

    }

  }

  /**
   * Uses the project selection dialog to choose the new value for the container field.
   */
  void handleBrowse() {
    ProjectSelectionDialog dlg = new ProjectSelectionDialog(getShell(), null, false);
    if (dlg.open() == Window.OK) {
      Object[] result = dlg.getResult();
      // Only a single result is taken; otherwise the field is left unchanged.
      if (result.length == 1) {
        containerText.setText(((IProject) result[0]).getFullPath().toString());
      }
    }
  }

  /**
   * Validates the selected project and updates the page status.
   */
  @Override
  protected void dialogChanged() {
    // Checks run in order and stop at the first failure; settings are updated only once every
    // check passes.
    IResource container = ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(getContainerName()));
    if (getContainerName().length() == 0) {
      updateStatus(Messages.WizardPageIntro_ErrorProjectMustBeSpecified);
      return;
    }

    // Folders are accepted as well; everything below works on the folder's project.
    if (container == null || (container.getType() & (IResource.PROJECT | IResource.FOLDER)) == 0) {
      updateStatus(Messages.WizardPageIntro_ErrorProjectMustExist);
      return;
    }

    if (!container.isAccessible()) {
      updateStatus(Messages.WizardPageIntro_ErrorProjectMustBeWritable);
      return;
    }

    // A project holding either of these files already has Processor Expert added, so the page
    // refuses it.
    IFile pe = container.getProject().getFile("LorriDor.pe"); //$NON-NLS-1$
    IFile di = container.getProject().getFile("DeviceInitialization.pe"); //$NON-NLS-1$
    
    if (pe.exists()) {
      updateStatus(Messages.WizardPageIntro_Error_AlreadyExpert);
      return;
    }
    
    if (di.exists()) {
      updateStatus(Messages.WizardPageIntro_Error_AlreadyDeviceInit);
      return;
    }    

    // Stored before the tool chains are detected and before the base class is notified.
    settings.put("CDT_project", container.getProject()); //$NON-NLS-1$
    
    // Here the tool chain is detected
    detectAndSetToolChains(container.getProject());    

    updateStatus(null);

    super.dialogChanged();

  }
  
  /**
   * Stores the tool chain configuration related to the current project into {@link #settings}.
   * If the tool chain is not recognized, the default one will be selected.
   * @param project Selected Eclipse's project to detect the tool chain
   */
  void detectAndSetToolChains(IProject project) {
    if (project == null) {
      settings.put("ToolChainsConfigurations", null); //$NON-NLS-1$
    }
    
    //get tool chain
    BuildSettingsReader reader = new BuildSettingsReader(project);
    // Each tool chain id of the project is looked up in the tools database kept in settings under
    // "tools_database".
    String[] ids = reader.getToolChainIds();
        
    //get database of tool chain configurations
    ToolsDatabase database = (ToolsDatabase)settings.get("tools_database"); //$NON-NLS-1$
    
    //get configs
    ToolChainConfiguration[] toolChainsConfigs = database.getConfigurationsArr(Arrays.asList(ids));
    
    //choose default as backup
    if (toolChainsConfigs.length == 0) {
      // When no id matches a known configuration, the database defaults are used instead.
      toolChainsConfigs = database.getDefaultConfigurationsArr();
    }
    
    //set detected or default tool chain
    settings.put("ToolChainsConfigurations", toolChainsConfigs); //$NON-NLS-1$
  }

  /**
   * A null message means valid: the error is cleared and the page marked complete; any message
   * marks it incomplete.
   */
  private void updateStatus(@Nullable String message) {
    setErrorMessage(message);
    setPageComplete(message == null);
  }

  public String getContainerName() {
    return containerText.getText();
  }

  @Override
  protected String getPageContextId() {
    return "AddingPE_PrjType"; //$NON-NLS-1$
  }

}
