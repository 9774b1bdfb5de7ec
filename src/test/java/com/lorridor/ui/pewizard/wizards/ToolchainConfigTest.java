/*
 * Checks the tool database and the choice of changes without opening a dialog: loading toolchain
 * XML from the installation's data folder, filtering configuration elements by type, family,
 * project and current build settings, and resolving '*' in file names. ToolsDatabase reads
 * PEConfiguration.SystemDirectory, so the test that points it at a temporary folder restores it in
 * finally.
 */
package com.lorridor.ui.pewizard.wizards;

import static org.junit.Assert.assertEquals;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.ui.pewizard.config.ConfigurationElement;
import com.lorridor.ui.pewizard.config.ToolChainConfiguration;
import com.lorridor.ui.pewizard.config.ToolsDatabase;
import com.lorridor.ui.pewizard.contributors.BaseContributorEnumerateFile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

public class ToolchainConfigTest extends WizardTestSupport {

	/**
	 * Lists the ids of configuration elements or toolchains; any other item type fails the cast.
	 */
	private static String ids(Collection<? extends Object> items) {
		List<String> ids = new ArrayList<String>();
		for (Object item : items) {
			ids.add(item instanceof ConfigurationElement ? ((ConfigurationElement) item).getId() : ((ToolChainConfiguration) item).getId());
		}
		return ids.toString();
	}

	@Test
	public void databaseSkipsUnparsableFilesAndKeepsItsOrder() throws IOException {
		String systemDirectory = PEConfiguration.SystemDirectory;
		Path installation = Files.createTempDirectory("pe");
		try {
			Path configs = Files.createDirectories(installation.resolve(PEConfiguration.ConfigPERelDirectory).resolve(ToolsDatabase.XML_DATA_DIR));
			// broken.xml is unfinished XML and is skipped, so only a and b load; asking for b, c
			// and a returns them in database order and drops the unknown c, and neither file holds
			// the default configuration, so the default array is empty.
			Files.write(configs.resolve("broken.xml"), "<toolchains><toolchain id=\"c\">".getBytes());
			Files.write(configs.resolve("chains.xml"), "<toolchains><toolchain id=\"a\"/><toolchain id=\"b\"/></toolchains>".getBytes());
			PEConfiguration.SystemDirectory = installation.toString();
			ToolsDatabase database = new ToolsDatabase();
			assertEquals("[a, b]", ids(database.getConfigurations()));
			assertEquals("[a, b]", ids(Arrays.asList(database.getConfigurationsArr(Arrays.asList("b", "c", "a")))));
			assertEquals(0, database.getDefaultConfigurationsArr().length);
		} finally {
			PEConfiguration.SystemDirectory = systemDirectory;
			delete(installation);
		}
	}

	@Test
	public void changesAreChosenByTypeFamilyAndProjectWithoutDuplicates() throws IOException {
		ToolChainConfiguration[] toolchains = new ToolsDatabase().getConfigurationsArr(
				Arrays.asList(ToolsDatabase.DEFAULT_CONFIGURATION, "com.lorridor.toolchain.gcc"));
		// Family matches ignoring case, so ly adds the LY-only board deletion; false for peProject
		// drops the PE-only deletion, the 0x04 mask selects none of the changes, and family LZ
		// yields no changes of any type.
		ToolToPage toPage = new ToolToPage();
		assertEquals("[delete.main]", ids(toPage.getFilteredConfigs(toolchains, ToolToPage.OPT_FILE_DELETIONS, project("blinky"), true, "LX")));
		assertEquals("[delete.main, delete.board]", ids(toPage.getFilteredConfigs(toolchains, ToolToPage.OPT_FILE_DELETIONS, project("blinky"), true, "ly")));
		assertEquals("[]", ids(toPage.getFilteredConfigs(toolchains, ToolToPage.OPT_FILE_DELETIONS, project("blinky"), false, "LX")));
		assertEquals("[patch.startup]", ids(toPage.getFilteredConfigs(toolchains, ToolToPage.OPT_FILE_PATCH, project("blinky"), true, "LX")));
		assertEquals("[include.generated, optimize.size]", ids(toPage.getFilteredConfigs(toolchains, ToolToPage.OPT_TOOL_OPTIONS, project("blinky"), true, "LX")));
		assertEquals("[]", ids(toPage.getFilteredConfigs(toolchains, 0x04, project("blinky"), true, "LX")));
		assertEquals("[]", ids(toPage.getFilteredConfigs(toolchains, ToolToPage.OPT_ALL, project("blinky"), true, "LZ")));

		// An include path already set makes that option's value match, so the option is rejected,
		// and the deleted startup.c rules out the patch; the remaining changes keep their order.
		write("blinky/.buildsettings", "option.gnu.c.compiler.includePaths=Generated_Code\n");
		Files.delete(workspace.resolve("blinky/Sources/startup.c"));
		assertEquals("[delete.main, optimize.size]",
				ids(toPage.getFilteredConfigs(toolchains, ToolToPage.OPT_ALL, project("blinky"), true, "LX")));
	}

	@Test
	public void aStarInTheLastSegmentFindsTheFile() {
		// A '*' in the last segment is matched against the folder's files: main*.c resolves to
		// main_blinky.c, a pattern matching nothing comes back unchanged, and a plain name is
		// returned as is.
		BaseContributorEnumerateFile files = new BaseContributorEnumerateFile();
		assertEquals("Sources/main_blinky.c", files.getFileName(project("blinky"), "Sources/main*.c"));
		assertEquals("Sources/none*.c", files.getFileName(project("blinky"), "Sources/none*.c"));
		assertEquals("Sources/board.c", files.getFileName(project("blinky"), "Sources/board.c"));
	}
}
