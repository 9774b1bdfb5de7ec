/*
 * Checks each wizard page on its own through the shared test base: the MCU tree and the chip
 * settings it stores, the variants page per derivative, the compiler list per family and
 * toolchain, and the SDK page's choices, path checks and restored path. Tests pick a chip with
 * selectMcu, then read the page's widgets and wizard.settings, the shared map into which pages
 * write their choices. Changing the chip reconfigures later pages without moving the dialog to
 * them.
 */
package com.lorridor.ui.pewizard.wizards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorridor.ui.selector.page.BusyString;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

public class PagesTest extends WizardTestSupport {

	/**
	 * Absolute path of the stub SDK folder, which the SDK page is expected to find for chips it
	 * supports and show in its path field.
	 */
	private final String sdk = new File("stubs/sdks/lx-sdk").getAbsolutePath();

	/**
	 * Renders key=value for each key, space separated, expanding Object[] values with
	 * Arrays.toString; a Variants array of one string gives Variants=[LX100VLL], and an absent key
	 * gives key=null.
	 */
	private String settings(String... keys) {
		StringBuilder values = new StringBuilder();
		for (String key : keys) {
			Object value = wizard.settings.get(key);
			values.append(key).append('=').append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value).append(' ');
		}
		return values.toString().trim();
	}

	@Test
	public void mcuPageShowsTheProcessorsOfPredefinedRepositoriesAndStoresThePick() {
		open(null, "blinky");
		MCUSelectPage page = (MCUSelectPage) dialog.getCurrentPage();
		// The tree first shows a busy placeholder while repositories load, and waitFor polls until
		// the input becomes the list of categories.
		assertTrue(page.viewer.getInput() instanceof BusyString);
		assertEquals(Messages.MCUSelectPage_BusyString, page.viewer.getTree().getItem(0).getText());
		waitFor(() -> page.viewer.getInput() instanceof List);
		page.viewer.expandAll();
		assertEquals(1, page.viewer.getTree().getItemCount());
		TreeItem repository = page.viewer.getTree().getItem(0);
		StringBuilder processors = new StringBuilder(repository.getText() + ":");
		for (TreeItem processor : repository.getItems()) {
			processors.append(' ').append(processor.getText());
		}
		assertEquals("Kinetis: LX100 LX200 LX300 LY10 LY20 LZ1", processors.toString());

		selectMcu("LX100");
		assertEquals("ChipName=LX100 ChipFamily=LX MCURepository=Kinetis", settings("ChipName", "ChipFamily", "MCURepository"));
		assertTrue(page.isPageComplete());
		selectMcu("LY20");
		assertEquals("ChipName=LY20 ChipFamily=LY MCURepository=Kinetis", settings("ChipName", "ChipFamily", "MCURepository"));
		// Selecting the repository node instead of a processor clears all three settings to empty
		// strings and leaves the page incomplete.
		page.viewer.setSelection(new StructuredSelection(repository.getData()));
		assertEquals("ChipName= ChipFamily= MCURepository=", settings("ChipName", "ChipFamily", "MCURepository"));
		assertFalse(page.isPageComplete());
	}

	@Test
	public void variantsPageOffersWhatTheDerivativeAllows() {
		open(null, "blinky");
		VariantsPage page = (VariantsPage) wizard.getPage(ExpertNewWizard.PAGE_NAME_VARIANTS);
		selectMcu("LX100");
		// For LX100 the page is visible and stores standalone mode with two configurations; for
		// LY10 it is hidden, stores ProjectMode=NO, leaves InitializeAllPeripherals unset and
		// still counts as complete, so it does not hold back Finish.
		assertTrue(page.isPageVisible());
		click(page.getControl(), Messages.VariantsPage_InitAllPeriphs, true);
		assertEquals("MCUName=LX100 Variants=[LX100VLL] Configurations=[Debug, Release] ProjectMode=STANDALONE InitializeAllPeripherals=true",
				settings("MCUName", "Variants", "Configurations", "ProjectMode", "InitializeAllPeripherals"));

		selectMcu("LY10");
		assertFalse(page.isPageVisible());
		assertTrue(page.isPageComplete());
		assertEquals("MCUName=LY10 Variants=[LY10VFM] ProjectMode=NO InitializeAllPeripherals=null",
				settings("MCUName", "Variants", "ProjectMode", "InitializeAllPeripherals"));

		// LY20 keeps the page visible, but MCUName and the variant come from LY20A rather than the
		// picked name.
		selectMcu("LY20");
		assertTrue(page.isPageVisible());
		assertEquals("MCUName=LY20A Variants=[LY20AVLH] ProjectMode=NO", settings("MCUName", "Variants", "ProjectMode"));
	}

	@Test
	public void compilerPageListsTheFamilysCompilersOfTheToolchainAndTheTable() throws IOException {
		open(null, "blinky");
		CompilerPage page = (CompilerPage) wizard.getPage(ExpertNewWizard.PAGE_NAME_COMPILER);
		selectMcu("LX100");
		// The list order is not asserted, so the items are sorted before comparison; the item
		// shown first becomes the Compiler setting.
		String[] compilers = find(page.getControl(), org.eclipse.swt.widgets.List.class).getItems();
		assertEquals("[GNU C Compiler, IAR ARM C Compiler]", Arrays.toString(Arrays.stream(compilers).sorted().toArray()));
		assertEquals(compilers[0], wizard.settings.get("Compiler"));
		assertTrue(page.isPageVisible() && page.isPageComplete());

		// LZ1 offers no compilers: the page hides, its list empties, Compiler is stored as an
		// empty string and the page still counts as complete.
		selectMcu("LZ1");
		assertFalse(page.isPageVisible());
		assertEquals(0, find(page.getControl(), org.eclipse.swt.widgets.List.class).getItemCount());
		assertEquals("", wizard.settings.get("Compiler"));
		assertTrue(page.isPageComplete());

		// The dialog is reopened after .buildsettings changes because the toolchain is taken when
		// the wizard opens; the other toolchain offers Keil where gcc's offered IAR.
		dialog.close();
		write("blinky/.buildsettings", "toolchains=com.other.toolchain\n");
		open(null, "blinky");
		selectMcu("LX100");
		compilers = find(wizard.getPage(ExpertNewWizard.PAGE_NAME_COMPILER).getControl(), org.eclipse.swt.widgets.List.class).getItems();
		assertEquals("[GNU C Compiler, Keil ARM C Compiler]", Arrays.toString(Arrays.stream(compilers).sorted().toArray()));
	}

	/**
	 * select alone sends no event, so the Selection listener is notified by hand to make the page
	 * react as it would to a user's pick.
	 */
	private void selectSdk(SdkPage page, String item) {
		page.comboSelectSDK.select(page.comboSelectSDK.indexOf(item));
		page.comboSelectSDK.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void sdkPageOffersTheSdksOfTheChipAndChecksTheChoice() {
		open(null, "blinky");
		SdkPage page = (SdkPage) wizard.getPage(ExpertNewWizard.PAGE_NAME_SDK);
		Map<String, Object> settings = wizard.settings;
		selectMcu("LX100");
		dialog.next();
		assertSame(page, dialog.getCurrentPage());
		// For LX100 the combo lists None, Manual selection and the SDK found for the chip, and
		// preselects lx-sdk with its path and manifest versions.
		assertArrayEquals(new String[] { "None", "Manual selection", "lx-sdk" }, page.comboSelectSDK.getItems());
		assertEquals("lx-sdk", page.comboSelectSDK.getText());
		assertEquals(sdk, page.sdkAbsPath.getText());
		assertNull(page.getErrorMessage());
		assertTrue(page.isPageComplete());
		assertEquals("SDK_Enabled=true SDK_Path=" + sdk + " SDK_BuildVersion=2.1.0 SDK_ManifestVersion=2.1",
				settings("SDK_Enabled", "SDK_Path", "SDK_BuildVersion", "SDK_ManifestVersion"));

		// Manual selection checks the typed folder: one without a manifest and one that doesn't
		// exist each give their own error, and SDK_Manifest stays unset.
		selectSdk(page, "Manual selection");
		page.sdkAbsPath.setText(workspace.toString());
		assertEquals("The folder \"" + workspace + "\" holds no SDK manifest.", page.getErrorMessage());
		assertFalse(page.isPageComplete());
		assertNull(settings.get("SDK_Manifest"));
		page.sdkAbsPath.setText(workspace.resolve("none").toString());
		assertEquals("The SDK folder \"" + workspace.resolve("none") + "\" does not exist.", page.getErrorMessage());

		// The absolute-path radio is cleared before the environment radio is set, as a user's
		// click in the group would do; the path is then stored as ${NAME}, and an unset variable
		// is an error.
		click(page.getControl(), Messages.SdkPage_RadioAbsValue, false);
		click(page.getControl(), Messages.SdkPage_RadioEnvValue, true);
		page.sdkEnvVariable.setText("LORRIDOR_UNSET_VARIABLE");
		assertEquals("The environment variable LORRIDOR_UNSET_VARIABLE is not set.", page.getErrorMessage());
		assertEquals("${LORRIDOR_UNSET_VARIABLE}", settings.get("SDK_Path"));
		assertFalse(page.isPageComplete());
		click(page.getControl(), Messages.SdkPage_RadioEnvValue, false);
		click(page.getControl(), Messages.SdkPage_RadioAbsValue, true);

		// None disables the SDK and is accepted for LX100.
		selectSdk(page, "None");
		assertTrue(page.isPageComplete());
		assertEquals(false, settings.get("SDK_Enabled"));

		// LX200 has no matching SDK, so only None and Manual selection remain with manual
		// preselected; lx-sdk is rejected for this chip, and so is None, because the chip needs an
		// SDK.
		dialog.back();
		selectMcu("LX200");
		assertArrayEquals(new String[] { "None", "Manual selection" }, page.comboSelectSDK.getItems());
		assertEquals("Manual selection", page.comboSelectSDK.getText());
		page.sdkAbsPath.setText(sdk);
		assertEquals("The SDK in \"" + sdk + "\" does not support LX200.", page.getErrorMessage());
		assertFalse(page.isPageComplete());
		selectSdk(page, "None");
		assertEquals(Messages.SdkPage_Chip_For_SDK_Only, page.getErrorMessage());
		assertFalse(page.isPageComplete());

		// Back on LX300 the found SDK is preselected again; LY10 hides the page, disables the
		// combo and counts the page complete.
		selectMcu("LX300");
		assertTrue(page.isPageVisible());
		assertEquals("lx-sdk", page.comboSelectSDK.getText());
		selectMcu("LY10");
		assertFalse(page.isPageVisible());
		assertFalse(page.comboSelectSDK.isEnabled());
		assertTrue(page.isPageComplete());
	}

	@Test
	public void sdkPageRestoresThePathRecordedInTheProject() throws IOException {
		// A path recorded in .buildsettings is restored as a manual selection, even though it is
		// the same folder the search lists as lx-sdk.
		write("blinky/.buildsettings", "var.PROJECT_KSDK_PATH=" + sdk + "\n");
		open(null, "blinky");
		SdkPage page = (SdkPage) wizard.getPage(ExpertNewWizard.PAGE_NAME_SDK);
		selectMcu("LX100");
		assertEquals("Manual selection", page.comboSelectSDK.getText());
		assertEquals(sdk, page.sdkAbsPath.getText());
		assertTrue(page.isPageComplete());
	}
}
