/*
 * Shows a checkbox table of toolchain configuration elements that the user can tick to choose
 * which to apply to the project. Rows come from the shared settings map: the
 * "ToolChainsConfigurations" array is filtered through ToolToPage using the stored project, mode
 * and chip family. A ticked state lives in configurationCheckBoxes only after the user toggles it,
 * and otherwise follows the element's own default. The checked elements are written back to
 * settings under "apply_configs" after creation, after each rebuild on settingsChanged and after
 * each toggle. The page reports itself hidden when the filtered list is empty.
 */
package com.lorridor.ui.pewizard.wizards;

import com.lorridor.ui.pewizard.config.ConfigurationElement;
import com.lorridor.ui.pewizard.config.ToolChainConfiguration;
import com.lorridor.utils.NonNull;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class ProjectChangePage extends BaseWizardPage {
	private Composite container = null;

	private Composite parentComposite;

	private CheckboxTableViewer table;

	private ConfigurationLabelProvider provider;

	/**
	 * Holds only the elements the user has toggled, so an absent key means the element's default
	 * still applies.
	 */
	Map<ConfigurationElement, Boolean> configurationCheckBoxes = new Hashtable<ConfigurationElement, Boolean>();

	public ProjectChangePage(String pageName, Map<String, Object> settings) {
		super(pageName, settings);
		setTitle(Messages.ProjectChangePage_PageTitle);
		setDescription(Messages.ProjectChangePage_PageDescription);
	}

	/**
	 * Returns the stored user choice if there is one, and otherwise isCheckedByDefault.
	 */
	boolean isConfigChecked(@NonNull ConfigurationElement config) {
		Boolean check = configurationCheckBoxes.get(config);
		if (check != null) {
			return check.booleanValue();
		}
		return config.isCheckedByDefault();
	}

	void setConfigCheck(@NonNull ConfigurationElement config, boolean value) {
		configurationCheckBoxes.put(config, Boolean.valueOf(value));
	}
	
	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		// Kept so that settingsChanged can rebuild the table later. Until this runs it is null,
		// and updateControls returns at once.
		parentComposite = parent;
		container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 1;
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);

		table = CheckboxTableViewer.newCheckList(container, SWT.BORDER
				| SWT.V_SCROLL | SWT.H_SCROLL);
		table.setContentProvider(new ArrayContentProvider());
		// The viewer asks this provider for each row on every refresh, so new input still shows
		// the user's earlier choices. Rows that are not ConfigurationElement show as checked.
		table.setCheckStateProvider(new ICheckStateProvider() {

			@Override
			public boolean isGrayed(Object element) {
				return false;
			}

			@Override
			public boolean isChecked(Object element) {
				if (element instanceof ConfigurationElement) {
					ConfigurationElement config = (ConfigurationElement) element;
					return isConfigChecked(config);
				}
				return true;
			}
		});
		provider = new ConfigurationLabelProvider();
		table.setLabelProvider(provider);
		table.getTable().setLayoutData(gridData);

		// Records the toggle before dialogChanged republishes the checked set.
		table.addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				Object element = event.getElement();
				if (element instanceof ConfigurationElement) {
					ConfigurationElement config = (ConfigurationElement) element;
					setConfigCheck(config, event.getChecked());
				}
				dialogChanged();
			}
		});
		setControl(container);
		updateControls(parent);
		initialize();
		settings.put("apply_configs", table.getCheckedElements()); //$NON-NLS-1$
		// Always complete, since an empty selection is also a valid answer.
		setPageComplete(true);
	}

	private void updateControls(Composite parent) {
		if (parent == null) {
			return;
		}
		ToolChainConfiguration[] tools = (ToolChainConfiguration[]) settings
				.get("ToolChainsConfigurations"); //$NON-NLS-1$
		// With no toolchain array in settings, the table keeps its previous input.
		if (tools!=null) {
			ToolToPage convertor = new ToolToPage();
			IProject project = (IProject)settings.get("CDT_project"); //$NON-NLS-1$
			provider.setProject(project);
			// The mode flag is true only when "Mode" equals "CLASSIC". For example, a null or
			// "SDK" mode gives false without a null-pointer error, because equals is called on the
			// literal.
			table.setInput(convertor.getFilteredConfigs(tools, ToolToPage.OPT_ALL, project,
					"CLASSIC".equals(settings.get("Mode")), //$NON-NLS-1$ //$NON-NLS-2$
					(String)settings.get("ChipFamily"))); //$NON-NLS-1$
			// New input can change which rows are checked, so the stored selection is refreshed
			// here as well.
			settings.put("apply_configs", table.getCheckedElements()); //$NON-NLS-1$
			// Lays out all descendants, so the table is resized for the new row count.
			parent.layout(true, true);			
		}
	}

	@Override
	protected void dialogChanged() {
		// Updated before delegating, so the base class sees the current selection.
		settings.put("apply_configs", table.getCheckedElements()); //$NON-NLS-1$
		super.dialogChanged();
	}

	@Override
	public void settingsChanged() {
		super.settingsChanged();
		updateControls(parentComposite);
	}

	@Override
	protected String getPageContextId() {
		return "AddingPE_ReviewChanges"; //$NON-NLS-1$
	}
	
	@Override
	public boolean isPageVisible() {
		// Visible only when the input is a non-empty Collection. An array input, which
		// ArrayContentProvider also accepts, counts as not visible, as does being called before
		// createControl.
		if (table==null || table.getInput() == null || !(table.getInput() instanceof Collection))
			return false;
		return ((Collection<?>)table.getInput()).size() > 0;
	}
	
}
