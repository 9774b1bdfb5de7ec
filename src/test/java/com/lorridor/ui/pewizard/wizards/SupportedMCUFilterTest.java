/*
 * Checks which repositories and processors the MCU filter lets through, calling select directly
 * with no viewer. Loaded with false the provider gives Kinetis, User Components and Empty, of
 * which only Kinetis passes; loaded with true, Empty passes as well. In MCU_INIT mode a disabling
 * marker file in the tool data folder hides a family.
 */
package com.lorridor.ui.pewizard.wizards;

import static org.junit.Assert.assertEquals;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.core.repositories.ProcessorComponent;
import com.lorridor.ui.pewizard.config.ToolsDatabase;
import com.lorridor.ui.selector.page.BeanSelectorDataProviderCategoriesCPUOnly;
import com.lorridor.ui.selector.page.IRepositoryCategory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SupportedMCUFilterTest {

	private final SupportedMCUFilter filter = new SupportedMCUFilter();

	/**
	 * Keeps the elements the filter selects, passing null for viewer and parent, and returns their
	 * names.
	 */
	private String shown(List<?> elements) {
		List<String> shown = new ArrayList<String>();
		for (Object element : elements) {
			if (filter.select(null, null, element)) {
				shown.add(element.toString());
			}
		}
		return shown.toString();
	}

	/**
	 * Processors of the first category, Kinetis, from a freshly loaded provider.
	 */
	private List<ProcessorComponent> processors() {
		return new BeanSelectorDataProviderCategoriesCPUOnly(false).getInput().get(0).getRepository().getProcessorComponents();
	}

	@Test
	public void showsPredefinedReadOnlyRepositoriesAndTheProcessorsTheDatabaseKnows() {
		List<IRepositoryCategory> loaded = new BeanSelectorDataProviderCategoriesCPUOnly(false).getInput();
		assertEquals("[Kinetis, User Components, Empty]", loaded.toString());
		assertEquals("[Kinetis]", shown(loaded));
		assertEquals("[Kinetis, Empty]", shown(new BeanSelectorDataProviderCategoriesCPUOnly(true).getInput()));
		assertEquals("[LX100, LX200, LX300, LY10, LY20, LZ1]", shown(processors()));
	}

	@Test
	public void deviceInitModeHidesFamiliesWithoutCompilersOrDisabled() throws IOException {
		// Works on a copy of the installation so the marker file stays out of the shared one;
		// finally restores the system directory and deletes the copy even when the assertion
		// fails.
		String systemDirectory = PEConfiguration.SystemDirectory;
		Path installation = WizardTestSupport.copy(Paths.get(systemDirectory));
		try {
			PEConfiguration.SystemDirectory = installation.toString();
			// With LY.init.disabled in place both LY chips drop out, and LZ1, which has no
			// compilers, drops out too.
			Files.createFile(installation.resolve(PEConfiguration.ConfigPERelDirectory).resolve(ToolsDatabase.XML_DATA_DIR).resolve("LY.init.disabled"));
			filter.setPEModeID("MCU_INIT");
			assertEquals("[LX100, LX200, LX300]", shown(processors()));
		} finally {
			PEConfiguration.SystemDirectory = systemDirectory;
			WizardTestSupport.delete(installation);
		}
	}
}
