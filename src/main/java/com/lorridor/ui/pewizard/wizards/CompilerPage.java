package com.lorridor.ui.pewizard.wizards;

import com.lorridor.core.compiler.CompilerSettingsTable;
import com.lorridor.ui.pewizard.config.ToolChainConfiguration;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Lets the user pick one compiler for the chosen chip family; the choice goes into settings under
 * VAR_COMPILER.
 */
public class CompilerPage extends BaseWizardPage {

	private Composite container;
	private ListViewer compilersBox;
	
	protected CompilerPage(String pageName, Map<String, Object> settings) {
		super(pageName, settings);
		setTitle(Messages.CompilerPage_PageTitle);
		setDescription(Messages.CompilerPage_PageDescription);
	}

	@Override
	protected String getPageContextId() {
		return "AddingPE_SelCompiler";		
	}
	
	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		
		layout.numColumns = 1;
		layout.verticalSpacing = 9;
		
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		
		Label label = new Label(container, SWT.NULL);
		label.setText(Messages.CompilerPage_CompilerTitle);
	    compilersBox = new ListViewer(container, SWT.SINGLE);
	    compilersBox.setContentProvider(new ArrayContentProvider());
	    compilersBox.getList().setLayoutData(gridData);
	    compilersBox.addSelectionChangedListener(new ISelectionChangedListener() {
			
			public void selectionChanged(SelectionChangedEvent event) {
				dialogChanged();
			}
		});
		
		// Order matters: initialize needs the control to be set, updateControls fills the list and
		// may preselect an entry, and dialogChanged then stores that choice and sets completion.
		setControl(container);
		initialize();
		updateControls();
		dialogChanged();
	}
	
	@Override
	public void settingsChanged() {
		super.settingsChanged();
		updateControls();
		// A page with no compilers is hidden, so it stores no compiler and is marked complete to
		// avoid blocking the wizard.
		if (!isPageVisible()) {
			settings.put(VAR_COMPILER, "");
			setPageComplete(true);
		}
	}
	
	@Override
	protected void dialogChanged() {
		IStructuredSelection selection = (IStructuredSelection) compilersBox.getSelection();
		// With no selection an empty string is stored, not null.
		settings.put(VAR_COMPILER, selection.isEmpty() ? "" : selection.getFirstElement());
		setPageComplete(!compilersBox.getSelection().isEmpty());
	}
	
	private void updateControls() {
		// not yet created
		if (compilersBox == null) return;
		
		ToolChainConfiguration [] tools = (ToolChainConfiguration []) settings.get(VAR_TOOLS);
		if (tools != null) {
			String chipFamily = (String) settings.get(VAR_CHIP_FAMILY);
			// Without a family the list is emptied, which also makes the page hidden.
			if (chipFamily == null || "".equals(chipFamily)) {
				compilersBox.setInput(new String[] {});
				return;
			}
			// add compilers from file
			String [] possibleCompilers = getPossibleCompilers(tools, chipFamily);
			// if there is not any change then do not update
			if (Arrays.equals((String []) compilersBox.getInput(), possibleCompilers))
				return;
			// update compilers
			compilersBox.setInput(possibleCompilers);
			// setSelection notifies the selection listener, so the default compiler reaches
			// settings.
			if (possibleCompilers.length > 0)
				compilersBox.setSelection(new StructuredSelection(possibleCompilers[0]));
		} else 
			compilersBox.setInput(new String[] {});
	}
	
	/**
	 * Return alls compilers supported concrete MCU family. The result will be made from compilers which supports chosen
	 * MCU family according to xml DB and compilers which supports chosen MCU family according to internal compiler DB.
	 * If toolchain doesn't provide any information about supported compilers then toolchain compilers list will be
	 * MCU family id based. Otherwise it will be intersection of these two compilers DBs
	 */
	private String[] getPossibleCompilers(ToolChainConfiguration[] tools, String chipFamily) {
		HashSet <String> possibleCompilers = new HashSet <String> ();
		
		for(ToolChainConfiguration tool:tools) {
			// The family lookup is case-sensitive, unlike supportsFamily.
			String [] compilers = tool.getFamiliesCompilers().get(chipFamily);
			if (compilers != null)
				for(String c:compilers)
					possibleCompilers.add(c);
		}
		
		CompilerSettingsTable compilerSettingsTable = CompilerSettingsTable.getDefault();
		// A mode of "CLASSIC" in any case selects "CLASSIC_PE" compilers; any other value, null
		// included, selects "MCU_INIT".
		Collection <String> collection = compilerSettingsTable.getCompilerIdsByFamily(chipFamily, 
				"CLASSIC".equalsIgnoreCase((String)settings.get(VAR_PE_MODE)) ? 
						"CLASSIC_PE" : "MCU_INIT" );
		// Example: XML {A,B} and table {B,C} give {B}. Empty XML gives {B,C}. An empty or null
		// table leaves {A,B}.
		if (collection != null && collection.size() > 0) {
			if (possibleCompilers.size() != 0) {
				Vector <String> newPossibleCompilers = new Vector <String> ();
				for(String xmlCompiler:possibleCompilers)
					if (collection.contains(xmlCompiler))
						newPossibleCompilers.add(xmlCompiler);
				possibleCompilers.clear();
				possibleCompilers.addAll(newPossibleCompilers);
			} else 
				possibleCompilers.addAll(collection);
		}
		// The HashSet merges duplicates across toolchains, but its order is unspecified, so which
		// compiler is listed first is not fixed.
		return possibleCompilers.toArray(new String [possibleCompilers.size()]);
	}

	public boolean isPageVisible() {
		// Visible only when the list holds at least one compiler; before createControl the page
		// reports hidden.
		if (compilersBox != null && compilersBox.getInput() != null && ((String []) compilersBox.getInput()).length > 0)
			return true;
		return false;
	}
}
