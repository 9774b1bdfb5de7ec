/*
 * Shows the available MCUs in a tree and records the one chosen MCU into the wizard's shared
 * settings map. createControl shows a busy placeholder at first; fillInTheTree then replaces it
 * with the real input from a UI job started by a background thread. selectionChanged writes
 * "ChipName", "ChipFamily" and "MCURepository" and marks the page complete only while exactly one
 * MCU header is selected. settingsChanged copies the wizard's "Mode" into the filter and refreshes
 * the tree when the mode has changed.
 */
package com.lorridor.ui.pewizard.wizards;

import com.lorridor.core.IComponentHeader;
import com.lorridor.core.db.SupportedDerivatives;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.debug.Logging;
import com.lorridor.ui.progress.UIJobHelper;
import com.lorridor.ui.selector.page.BeanSelectorDataProviderCategoriesCPUOnly;
import com.lorridor.ui.selector.page.BeanSelectorLabelProviderCategories;
import com.lorridor.ui.selector.page.BeanSelectorProviderCPUs;
import com.lorridor.ui.selector.page.BusyString;
import com.lorridor.utils.NonNull;

import java.util.Map;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class MCUSelectPage extends BaseWizardPage implements ISelectionChangedListener {
	@NonNull
	private static final String CW_MCU_NAME = "CW_MCU_NAME";

	TreeViewer viewer;
	private Composite container;

	/**
	 * Null unless exactly one IComponentHeader is selected; page completeness depends on it.
	 */
	private IComponentHeader selectedMCU;
	private SupportedMCUFilter mcuFilter;
	
	/**
	 * Constructor for MCUSelectPage.
	 * 
	 * @param pageName
	 */
	protected MCUSelectPage(String pageName, Map<String, Object> settings) {
		super(pageName, settings);
		setTitle(Messages.MCUSelectPage_PageTitle);
		setDescription(Messages.MCUSelectPage_PageDescription);
		// The filter is created here so that settingsChanged can update it even before the tree
		// exists.
		mcuFilter = new SupportedMCUFilter();
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 1;
		layout.verticalSpacing = 9;
		Label label = new Label(container, SWT.NULL);
		label.setText(Messages.MCUSelectPage_LabeltargetMCU);
		
        // Multiple selection is allowed, but selectionChanged treats any selection of more than
        // one item as no selection.
        viewer = new TreeViewer(container, SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        viewer.getTree().setLayoutData(gridData);
		viewer.setContentProvider(new BeanSelectorProviderCPUs());
		viewer.setLabelProvider(new BeanSelectorLabelProviderCategories());
		viewer.setSorter(new ViewerSorter());
		// The placeholder stays until the job queued by fillInTheTree replaces the input.
		viewer.setInput(new BusyString(Messages.MCUSelectPage_BusyString));
		viewer.addSelectionChangedListener(this);
		viewer.addFilter(mcuFilter);
		
		fillInTheTree();
		
		// Runs before any selection exists, so the page starts incomplete.
		dialogChanged();
		setControl(container);
		initialize();
	}
	
	
	private void fillInTheTree() {
		
		// The thread only queues the UI job; building the provider and setting the input happen on
		// the UI thread, and any exception while queuing is logged.
		new Thread(new Runnable() {
			public void run() {
				try {
					UIJobHelper.runUIJobSystem(new Runnable() {
						public void run() {

							// The page may be closed before the job runs, so a disposed tree is
							// left alone.
							if (viewer.getTree().isDisposed()) {
								return;
							}
							BeanSelectorDataProviderCategoriesCPUOnly provider = new BeanSelectorDataProviderCategoriesCPUOnly(false);
							viewer.setInput(provider.getInput());
						}
					});
				} catch (Exception ex) {
					Logging.log(ex.toString(), "com.freescale.lorridor.ui.pewizard");
				}
			}
		}, Messages.MCUSelectPage_ThreadName).start();
		
	}

	/**
	 * The page is complete once an MCU is selected.
	 */
	
	protected void dialogChanged() {
		super.dialogChanged();
		setPageComplete(selectedMCU != null);
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// Cleared first, so any selection other than one single header empties the stored values.
		selectedMCU = null;
		ISelection selection = event.getSelection();
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection strSel = (IStructuredSelection)selection; 
			if (strSel.size() == 1) {
				Object obj = strSel.getFirstElement();
				if (obj instanceof IComponentHeader) {
					selectedMCU = (IComponentHeader)obj;
				}
			}
		}
		if (selectedMCU == null) {
			// Entries are set to "" rather than removed, so readers still find them.
			settings.put("ChipName", "");
			settings.put("ChipFamily", ""); 
			settings.put("MCURepository", "");
		} else {
			// "ChipName" is the MCU's CW_MCU_NAME attribute, or its type when it has none.
			settings.put("ChipName",  (selectedMCU.getAttribute(CW_MCU_NAME) != null) ? selectedMCU.getAttribute(CW_MCU_NAME) : selectedMCU.getType());
			
			settings.put("ChipFamily", SupportedDerivatives.getSharedSupportedDerivatives().getCpuFamily(selectedMCU.getType()));
			IComponentReference ref = selectedMCU.getComponentReference();
			// An MCU without a component reference stores "" as its repository.
			settings.put("MCURepository",   (ref != null) ? ref.getRepository().getName() : "");			
		}
		dialogChanged();
	}
	
	public void settingsChanged() {
		super.settingsChanged();

		String newMode = (String)settings.get("Mode");
		String prevMode = mcuFilter.getPEModeID();
		// Refreshes only when the mode differs or either value is null. Example: "CLASSIC" before
		// and after leaves the tree as it is.
		if (newMode == null || prevMode == null || !newMode.equals(prevMode)) {
			mcuFilter.setPEModeID(newMode);
			// The viewer is still null if this runs before createControl.
			if (viewer!=null) 
				viewer.refresh();
		}
	}

	@Override
	protected String getPageContextId() {
		return "AddingPE_SelTargetMCU";
	}
}
