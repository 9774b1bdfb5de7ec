/*
 * Wizard page that, once a chip name is set, looks up the matching MCU derivative and stores it,
 * its representative variant and its configurations into the shared settings map. It shows the
 * initialize-all-peripherals checkbox and the project-mode radio group only as far as the
 * derivative's condition list allows. updateControls reacts to chip-name changes and dialogChanged
 * writes the widget state back into the settings. The page stays hidden when both options are
 * disabled or the mode is not CLASSIC.
 */
package com.lorridor.ui.pewizard.wizards;

import com.lorridor.core.db.SupportedDerivatives;
import com.lorridor.core.db.mcus.McuCpuVariant;
import com.lorridor.core.db.mcus.McuDerivative;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.text.UtilsText;

import java.util.Map;
import java.util.Vector;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Wizard page for the peripheral initialization option and the project mode.
 * 
 */
public class VariantsPage extends BaseWizardPage {
	
  @NonNull
  private static final String VAR_PROJECT_MODE_STANDALONE = "STANDALONE"; //$NON-NLS-1$
  
  @NonNull  
  private static final String VAR_PROJECT_MODE_LINKED = "LINKED"; //$NON-NLS-1$
  
  @NonNull
  public static final String VAR_PROJECT_MODE_NO = "NO"; //$NON-NLS-1$
  
  private Composite container;

  private ListViewer variantsBox;

  private ListViewer configurationsBox;

  private Label labelConfiguration;

  private String prevChipName;
  
  private Button initAllPeriphs;
  
  private Group groupProjectMode;
  
  private Button radioLinked;
  private Button radioStandAlone;  

  protected static final boolean CHOOSE_VARIANTS_AND_CONFIGURATIONS = false;

  /**
   * Constructor for VariantsPage.
   * 
   * @param pageName
   * @param settings
   */
  protected VariantsPage(String pageName, Map<String, Object> settings) {
    super(pageName, settings);
    setTitle(Messages.VariantsPage_PageTitle);
    setDescription(Messages.VariantsPage_PageDescription);
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
   */
  public void createControl(Composite parent) {
    container = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    container.setLayout(layout);
    layout.numColumns = 1;
    layout.verticalSpacing = 9;
    
    {  
      GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);    
      initAllPeriphs = new Button(container, SWT.CHECK);
      initAllPeriphs.setText(Messages.VariantsPage_InitAllPeriphs);
      initAllPeriphs.setToolTipText(Messages.VariantsPage_InitAllPeriphs_Tooltip);
      
      // One listener serves the checkbox and both radios, so any click rewrites the stored
      // settings.
      SelectionAdapter selectionAdapter =  new SelectionAdapter() {

        @Override
        public void widgetSelected(SelectionEvent e) {
          // Report the change
          dialogChanged();          
        }
        
      };
      
      initAllPeriphs.addSelectionListener(selectionAdapter);
      
      groupProjectMode = new Group(container, SWT.NONE);
      groupProjectMode.setText("Project Mode");
      groupProjectMode.setLayoutData(gridData);
      
      RowLayout grouplayout = new RowLayout(SWT.VERTICAL);
      groupProjectMode.setLayout(grouplayout);
      
      radioLinked = new Button(groupProjectMode, SWT.RADIO);
      radioLinked.setText("Linked");
      radioLinked.addSelectionListener(selectionAdapter);
      
      radioStandAlone = new Button(groupProjectMode, SWT.RADIO);
      radioStandAlone.setText("Standalone");
      radioStandAlone.setSelection(!radioLinked.getSelection());
      radioStandAlone.addSelectionListener(selectionAdapter);
      // Whatever the earlier call set, Standalone ends up selected and Linked unselected.
      radioStandAlone.setSelection(true); // always standalone
      
    }
        
    
    setControl(container);

    // updateControls needs the widgets built above. dialogChanged is called again because
    // updateControls may return early without storing anything.
    initialize();

    updateControls();
    dialogChanged();
  }

  private void updateControls() {
    // Also reached through settingsChanged before createControl has run, when no widgets exist
    // yet.
    if (initAllPeriphs == null) {
      return;
    }
    
    String chipName = (String) settings.get("ChipName"); //$NON-NLS-1$
    
    // With no chip name, the variants are cleared and the chip memory is reset, so choosing the
    // same chip again later rebuilds everything.
    if (UtilsText.isEmpty(chipName)) {
      settings.put("Variants", null); //$NON-NLS-1$
      initAllPeriphs.setEnabled(false);
      prevChipName = null;
      return;
    }

    SupportedDerivatives supportedDerivatives = SupportedDerivatives.getSharedSupportedDerivatives();
    
    // Pick the MCU name matching the chip name, defaulting to the first one
    String[] mcuNames = supportedDerivatives.getMcuNamesForCpu(chipName);
    // Index 0 is the fallback and is never tested. For names {"X1","X2"} and chip "X2-64", i=1
    // matches and "X2" is used; for chip "X3", "X1" is used.
    if (mcuNames.length > 0) {
      int bestIndex = 0;
      for (int i = 1; i < mcuNames.length; i++) {
        if (chipName.startsWith(mcuNames[i])) {
          bestIndex = i;
          break;
        }
      }
      chipName = mcuNames[bestIndex];
    }
    
    // Nothing is recomputed, and settings stay as they are, while the resolved MCU name is
    // unchanged.
    if (chipName.equals(prevChipName)) {
      return;
    }
    
    settings.put("MCUName", chipName); //$NON-NLS-1$
    prevChipName = chipName;

    supportedDerivatives.getConfigurations(chipName);
    
    McuDerivative mcuDerivative = supportedDerivatives.getMcuDerivative(chipName);
    settings.put("MCUDerivative", mcuDerivative); //$NON-NLS-1$
    // Cleared first, so a derivative without them keeps none of the previous MCU's values.
    settings.put("Variants", null); //$NON-NLS-1$
    settings.put("Configurations", null); //$NON-NLS-1$

    // Variants stay null unless the derivative has a representative variant, which keeps the page
    // incomplete in dialogChanged.
    if (mcuDerivative != null) {
      if (mcuDerivative.getRepresentativeVariant() != null) {
        settings.put("Variants", new String[]{mcuDerivative.getRepresentativeVariant()});//$NON-NLS-1$
        setPageComplete(true);
      }
      settings.put("Configurations", mcuDerivative.getConfigurations()); //$NON-NLS-1$
    }
        
    
    
    McuCpuVariant[] variants = (mcuDerivative == null) ? new McuCpuVariant[0] : mcuDerivative.getVariants();
    
    // Hidden and disabled when the condition is absent, so dialogChanged then stores "NO" as the
    // project mode.
    if ((mcuDerivative != null) && mcuDerivative.getConditions().contains("com.lorridor.condition.standaloneproject")) { //$NON-NLS-1$
      groupProjectMode.setEnabled(true);
      groupProjectMode.setVisible(true);
    } else {
      groupProjectMode.setEnabled(false);
      groupProjectMode.setVisible(false);
    }
    
    if ((mcuDerivative != null) && mcuDerivative.getConditions().contains("com.lorridor.condition.initialize.all.peripherals")) { //$NON-NLS-1$
      initAllPeriphs.setEnabled(true);
    } else {
      // The selection is also cleared so a hidden tick cannot survive a change to an MCU without
      // this option.
      initAllPeriphs.setEnabled(false);
      initAllPeriphs.setSelection(false);
    }
    // Stores the options that this MCU allows, even when the page is never shown.
    dialogChanged();
    
  }
  
  /**
   * Setting exclude makes GridLayout leave no space for a hidden control; only GridData layout
   * data is touched.
   */
  private void changeControlVisibility(Control control, boolean visible) {
    control.setVisible(visible);
    Object gridData = control.getLayoutData();
    if (gridData instanceof GridData) {
      GridData gdata  = (GridData) gridData; 
      gdata.exclude = !visible;
    }
  }

  /**
   * Variant objects contribute their variant string, other elements their toString; a
   * non-structured selection yields an empty array.
   */
  private String[] selectionToArray(ISelection selection) {
    if (selection instanceof IStructuredSelection) {
      IStructuredSelection strSelection = (IStructuredSelection) selection;

      Vector<String> res = new Vector<String>();

      for (Object obj : strSelection.toArray()) {
        if (obj instanceof McuCpuVariant) {
          McuCpuVariant cpuVariant = (McuCpuVariant) obj;
          res.add(cpuVariant.getVariant());
        } else {
          res.add(obj.toString());
        }
      }

      return res.toArray(new String[0]);
    }
    return new String[0];
  }

  /**
   * Stores the page selections into the settings and updates the completion state.
   */
  @Override
  protected void dialogChanged() {
    // Stores null rather than FALSE when the box is disabled or unticked.
    settings.put("InitializeAllPeripherals", (initAllPeriphs.isEnabled()&&initAllPeriphs.getSelection())?Boolean.TRUE:null); //$NON-NLS-1$
    
    if (groupProjectMode.isEnabled()) {
      settings.put("ProjectMode", radioLinked.getSelection()?VAR_PROJECT_MODE_LINKED:VAR_PROJECT_MODE_STANDALONE); //$NON-NLS-1$
    } else {
      settings.put("ProjectMode", VAR_PROJECT_MODE_NO); //$NON-NLS-1$
    }
    
    // Evaluate the flag
    setPageComplete(settings.get("Variants") != null); //$NON-NLS-1$

  }

  @Override
  public void settingsChanged() {
    super.settingsChanged();
    // This completion can be overwritten when updateControls reaches its final dialogChanged call,
    // which then completes the page only if variants are set.
    if (!isPageVisible()) {
      setPageComplete(true);
    }

    updateControls();
  }

  @Override
  public boolean isPageVisible() {
    // Both widgets must exist and be disabled. Before createControl only the CLASSIC mode check
    // applies.
    if ((initAllPeriphs != null) && !initAllPeriphs.isEnabled() && (groupProjectMode != null) && !groupProjectMode.isEnabled()) {
      return false;
    }

    return "CLASSIC".equals(settings.get("Mode")); //$NON-NLS-1$ //$NON-NLS-2$
  }

  @Override
  protected String getPageContextId() {
    return "AddingPE_SelVariant"; //$NON-NLS-1$
  }

}
