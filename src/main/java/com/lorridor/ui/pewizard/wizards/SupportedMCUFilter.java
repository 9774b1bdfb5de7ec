/*
 * Filters the component tree in the new-project wizard to show only processor components and
 * repository groups that can be used. In "MCU_INIT" mode it hides components whose CPU family has
 * no "MCU_INIT" compiler or has a ".init.disabled" marker file. It also hides CPU components that
 * lack "CW_MCU_NAME" when the derivative database lists no MCU names for their type. Repository
 * categories show only for predefined read-only repositories that are updating or that hold
 * processor components. The mode comes from setPEModeID, and marker lookups are cached per family.
 */
package com.lorridor.ui.pewizard.wizards;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.BeanCategory;
import com.lorridor.core.IComponentHeader;
import com.lorridor.core.PEApi;
import com.lorridor.core.compiler.CompilerSettingsTable;
import com.lorridor.core.db.SupportedDerivatives;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.debug.Logging;
import com.lorridor.packages.NullPackageFilter;
import com.lorridor.ui.pewizard.config.ToolsDatabase;
import com.lorridor.ui.selector.page.IRepositoryCategory;
import com.lorridor.utils.text.UtilsText;

import java.io.File;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * The content filter for the components so only the processor components
 * supported by the derivative database are present.
 *
 */
class SupportedMCUFilter extends ViewerFilter {
	/**
	 * Null until setPEModeID is called; only the value "MCU_INIT" turns on the family checks in
	 * select.
	 */
	private String peModeId;
	private SupportedDerivatives supportedDerivatives;
	/**
	 * Filled once at construction.
	 */
	private HashSet<IComponentReference> enabledCpuSet;
	/**
	 * Caches, per CPU family, whether the ".init.disabled" marker file exists, so each family is
	 * looked up on disk only once for each filter.
	 */
	private HashMap<String, Boolean> deviceInitDisable = new HashMap<>();
	
	
	public SupportedMCUFilter() {
		supportedDerivatives = SupportedDerivatives.getSharedSupportedDerivatives();
		createEnabledCpusTable();
	}
	
	/**
	 * Collects all processor components of the component repositories into the table of enabled processor components.
	 */
	private void createEnabledCpusTable() {
		Collection<IComponentReference> enabledCpus = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().getAllProcessorComponents();
		
		enabledCpuSet = new HashSet<>();
		
		if (enabledCpus != null) {
			for (IComponentReference cpu : enabledCpus) {
				enabledCpuSet.add(cpu);
			}
		}
	}
	
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (element instanceof IComponentHeader) {
			IComponentHeader header = (IComponentHeader) element;
			
			
			if ("MCU_INIT".equals(peModeId)) { //$NON-NLS-1$
			
				CompilerSettingsTable compilerSettingsTable = CompilerSettingsTable.getDefault();
				
				// A family with no compiler registered for "MCU_INIT" cannot be used in that mode,
				// so its components are hidden.
				Collection<String> compilers = compilerSettingsTable.getCompilerIdsByFamily(supportedDerivatives.getCpuFamily(header.getType()), "MCU_INIT"); //$NON-NLS-1$
				if (compilers == null || compilers.size() == 0) {
					return false;
				}
				
				String family = supportedDerivatives.getCpuFamily(header.getType());
				Boolean disabled = deviceInitDisable.get(family);
				
				if (disabled == null) {
					// The marker path is the PE configuration folder, then the XML data folder,
					// then the family name plus ".init.disabled".
					disabled = PEApi.getPEApplicationNonNull().fileExists(NullPackageFilter.INSTANCE, PEConfiguration.ConfigPERelDirectory + File.separatorChar + ToolsDatabase.XML_DATA_DIR + File.separator + family + ".init.disabled"); //$NON-NLS-1$
					deviceInitDisable.put(family, disabled);
				}
				if (disabled.booleanValue()) {
					return false;
				}
			}
			
			if (header.isCpuBean()) {
				// A CPU lacking the "CW_MCU_NAME" attribute is still shown if the derivative
				// database lists MCU names for its type.
				if (header.getAttribute("CW_MCU_NAME") == null) { //$NON-NLS-1$
					String[] mcuNamesForCpu = supportedDerivatives.getMcuNamesForCpu(header.getType());
					if (mcuNamesForCpu.length == 0) {
						if (PEDebug.isFSLdebug()) {
							String message = MessageFormat.format("CPU \"{0}\" does not have CW_MCU_NAME (missing the <CWMCUNAME>_variants.xml)", header.getType()); //$NON-NLS-1$
							message = UtilsText.safeString(message);
							// Each distinct message is logged once, not on every redraw of the
							// tree.
							if (Logging.isMessageReportedFirstTime(message)) {
								Logging.log(message, "com.freescale.lorridor.ui.pewizard"); //$NON-NLS-1$ 
							}
						}
						
						return false;
					}
				}
			}
		} else if (element instanceof IRepositoryCategory) {
				//hide categories which have no components to show
				IRepositoryCategory repoCategory = (IRepositoryCategory) element;
				// User-defined or writable repositories are always hidden; a predefined read-only
				// repository is shown while it is updating or when it has processor components.
				if (repoCategory.getRepository().getDescriptor().isPredefined() && repoCategory.getRepository().isReadOnly()) {
					if (repoCategory.isUpdating() || !repoCategory.getRepository().getProcessorComponents().isEmpty()) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
		} else if(element instanceof BeanCategory) {
		   return true;
		}
		
		// Any other element, including non-CPU components that passed the mode checks, is shown.
		return true;


	}
	
	public void setPEModeID(String peModeId) {
		this.peModeId = peModeId;
	}
	
	public String getPEModeID() {
		return peModeId;
	}
}
