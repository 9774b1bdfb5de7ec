/*
 * Drives the new-project wizard end to end through the dialog and settings map held by the shared
 * test base. It covers the intro page's checks of the chosen container, page skipping on Next and
 * Back, the project changes table, what Finish writes to the workspace, and the error path when
 * the project vanishes. Each test opens a fresh dialog with open, moves it with next, back and
 * finish, and reads the results back from wizard.settings, from widgets found in page controls and
 * from files under the workspace. Error messages are compared with the Messages constants.
 */
package com.lorridor.ui.pewizard.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorridor.core.PEApi;
import com.lorridor.core.ProjectManager;
import com.lorridor.ui.pewizard.config.ToolChainConfiguration;
import com.lorridor.ui.pewizard.config.ToolsDatabase;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.help.HelpSystem;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

public class ExpertNewWizardTest extends WizardTestSupport {

	/**
	 * Concatenates the ids of the toolchains the wizard stored under "ToolChainsConfigurations",
	 * with no separator, so comparing the result with one id also checks that no second toolchain
	 * was added.
	 */
	private String toolchainIds() {
		StringBuilder ids = new StringBuilder();
		for (ToolChainConfiguration toolchain : (ToolChainConfiguration[]) wizard.settings.get("ToolChainsConfigurations")) {
			ids.append(toolchain.getId());
		}
		return ids.toString();
	}

	/**
	 * Finds an open shell by its exact title among the display's shells, or null while none exists
	 * yet; the timer callbacks use it to reach dialogs that the code under test opens modally.
	 */
	private static Shell shell(String title) {
		for (Shell shell : display.getShells()) {
			if (shell.getText().equals(title)) {
				return shell;
			}
		}
		return null;
	}

	@Test
	public void introPageTakesTheSelectedProjectAndChecksIt() throws IOException {
		// Giving the project as the first argument keeps the intro page, which fills its field
		// with the project's path and finds the gcc toolchain recorded for it.
		open("blinky", null);
		WizardPageIntro intro = (WizardPageIntro) dialog.getCurrentPage();
		assertEquals("/blinky", intro.getContainerName());
		assertNull(intro.getErrorMessage());
		assertTrue(intro.isPageComplete());
		assertEquals("com.lorridor.toolchain.gcc", toolchainIds());

		Text field = find(intro.getControl(), Text.class);
		// An empty field and a path with no project behind it each make the page report its own
		// error; the empty field also leaves it incomplete.
		field.setText("");
		assertEquals(Messages.WizardPageIntro_ErrorProjectMustBeSpecified, intro.getErrorMessage());
		assertFalse(intro.isPageComplete());
		field.setText("/missing");
		assertEquals(Messages.WizardPageIntro_ErrorProjectMustExist, intro.getErrorMessage());

		// A .buildsettings naming an unknown toolchain makes the wizard fall back to the default
		// configuration, and a subfolder path still resolves to the project without error.
		write("blinky/.buildsettings", "toolchains=com.other.toolchain\n");
		field.setText("/blinky/Sources");
		assertNull(intro.getErrorMessage());
		assertEquals(ToolsDatabase.DEFAULT_CONFIGURATION, toolchainIds());

		// Both marker files exist by the second check, yet the page reports the LorriDor error, so
		// that check wins over the device-init one; the trailing slash in /blinky/ still reaches
		// it.
		write("blinky/DeviceInitialization.pe", "");
		field.setText("/blinky");
		assertEquals(Messages.WizardPageIntro_Error_AlreadyDeviceInit, intro.getErrorMessage());
		write("blinky/LorriDor.pe", "");
		field.setText("/blinky/");
		assertEquals(Messages.WizardPageIntro_Error_AlreadyExpert, intro.getErrorMessage());

		// Browse lists the workspace's projects; the one picked fills the field.
		field.setText("");
		// handleBrowse opens a modal dialog and blocks, so the pick is scheduled beforehand: after
		// 300 ms it selects the first list entry, sends the Selection event that select alone does
		// not fire, and presses OK.
		display.timerExec(300, () -> {
			Shell browse = shell("Select a project");
			find(browse, org.eclipse.swt.widgets.List.class).select(0);
			find(browse, org.eclipse.swt.widgets.List.class).notifyListeners(SWT.Selection, new Event());
			click(browse, "OK", true);
		});
		intro.handleBrowse();
		assertEquals("/blinky", intro.getContainerName());
	}

	@Test
	public void initialProjectSkipsTheIntroPage() {
		// A project given as the second argument removes the intro page altogether, so the dialog
		// starts on MCU selection with the project already stored as CDT_project.
		open(null, "blinky");
		assertNull(wizard.getPage("wizardPage"));
		assertSame(wizard.getPage(ExpertNewWizard.PAGE_NAME_MCUSELECTION), dialog.getCurrentPage());
		assertEquals(project("blinky"), wizard.settings.get("CDT_project"));
		assertEquals("com.lorridor.toolchain.gcc", toolchainIds());
	}

	@Test
	public void nextAndBackSkipHiddenPages() {
		open(null, "blinky");
		IWizardPage mcuPage = dialog.getCurrentPage();
		// LY10 hides the SDK and variants pages, so Next from MCU selection lands on the compiler
		// page and Back returns straight to the MCU page; with LX100 the SDK page comes next.
		selectMcu("LY10");
		dialog.next();
		assertSame(wizard.getPage(ExpertNewWizard.PAGE_NAME_COMPILER), dialog.getCurrentPage());
		dialog.back();
		assertSame(mcuPage, dialog.getCurrentPage());
		selectMcu("LX100");
		dialog.next();
		assertSame(wizard.getPage(ExpertNewWizard.PAGE_NAME_SDK), dialog.getCurrentPage());
	}

	@Test
	public void finishAddsLorriDorToTheProject() throws IOException {
		// Walks intro, MCU, SDK, variants and compiler pages in that order; Compiler is read once
		// the compiler page is reached, so the prefs check below uses whatever that page
		// preselected.
		open("blinky", null);
		dialog.next();
		selectMcu("LX100");
		dialog.next();
		dialog.next();
		IWizardPage variants = dialog.getCurrentPage();
		// These two choices come out below as INIT_ALL_PERIPHS=YES and STATIC_FILES=LINKED.
		click(variants.getControl(), Messages.VariantsPage_InitAllPeriphs, true);
		click(variants.getControl(), "Linked", true);
		dialog.next();
		String compiler = (String) wizard.settings.get("Compiler");
		dialog.next();

		// Records each row's label with [x] for checked rows, then flips the include-paths row off
		// and the size row on; setChecked sends no event, so a Selection event with detail CHECK
		// is sent by hand for the page to update its selection.
		List<String> changes = new ArrayList<String>();
		Table table = find(dialog.getCurrentPage().getControl(), Table.class);
		for (TableItem item : table.getItems()) {
			changes.add(item.getText() + (item.getChecked() ? " [x]" : ""));
			if (item.getText().contains("include paths") || item.getText().contains("size")) {
				item.setChecked(!item.getChecked());
				Event check = new Event();
				check.item = item;
				check.detail = SWT.CHECK;
				table.notifyListeners(SWT.Selection, check);
			}
		}
		assertEquals("[Delete Sources/main_blinky.c: LorriDor generates the main file [x], "
				+ "Call the LorriDor start-up code in Sources/startup.c [x], "
				+ "Add Generated_Code to the compiler's include paths [x], Optimize for size]", changes.toString());
		// Four rows with three checked before the loop; unchecking include paths and checking size
		// still leaves three changes in apply_configs.
		assertEquals(3, ((Object[]) wizard.settings.get("apply_configs")).length);
		// Every page's control must carry a help key that the help system resolves to a context.
		for (IWizardPage page : wizard.getPages()) {
			assertNotNull(page.getName(), HelpSystem.getContext((String) page.getControl().getData(PlatformUI.Workbench.HELP_KEY)));
		}

		// Finish shows help later through the event loop, so the count of displayed help is taken
		// first and the test waits until it grows; the new entry must be the converting page.
		int helpShown = PlatformUI.getWorkbench().displayedHelp.size();
		dialog.finish();
		waitFor(() -> PlatformUI.getWorkbench().displayedHelp.size() > helpShown);
		assertEquals("/com.freescale.lorridor.ui.pewizard/html/converting.html", PlatformUI.getWorkbench().displayedHelp.get(helpShown));
		assertEquals("LorriDor", PEApi.openedPerspective);
		assertTrue(ProjectManager.getDefault().openedProjects.contains(project("blinky").getFile("LorriDor.pe")));

		String sdk = new File("stubs/sdks/lx-sdk").getAbsolutePath();
		Properties prefs = new Properties();
		prefs.load(new StringReader(read("blinky/.settings/com.freescale.lorridor.core.prefs")));
		String expected = "PROJECT_NAME=LorriDor, PE_MODE=CLASSIC, DERIVATIVE_NAME=LX100, VARIANTS=LX100VLL, CONFIGURATIONS=Debug;Release, "
				+ "COMPILER=" + compiler + ", INIT_PINSETTINGS=YES, INIT_ALL_PERIPHS=YES, STATIC_FILES=LINKED, REPOSITORY=LX SDK 2.1, "
				+ "SDK_PROJECT=YES, SDK_PATH=" + sdk;
		// Each expected setting is split at its first '=' and checked against the core prefs file,
		// with the whole setting as the assertion message so a failure names it.
		for (String setting : expected.split(", ")) {
			assertEquals(setting, setting.substring(setting.indexOf('=') + 1), prefs.get(setting.substring(0, setting.indexOf('='))));
		}
		// Finish also writes the .pe file, adds the nature, deletes the main file, patches
		// startup.c and sets the size option, while include paths stay unset because that row was
		// unchecked; SDK_TOOLCHAIN follows the compiler picked.
		assertTrue(read("blinky/LorriDor.pe").contains("Derivative=LX100\n"));
		assertTrue(read("blinky/.project").contains("<nature>com.lorridor.core.penature</nature>"));
		assertFalse(new File(workspace.toFile(), "blinky/Sources/main_blinky.c").exists());
		assertTrue(read("blinky/Sources/startup.c").contains("\tPE_low_level_init();\n"));

		Properties build = new Properties();
		build.load(new StringReader(read("blinky/.buildsettings")));
		assertEquals("-Os", build.get("option.gnu.c.compiler.optimization"));
		assertNull(build.get("option.gnu.c.compiler.includePaths"));
		assertEquals(sdk, build.get("var.PROJECT_KSDK_PATH"));
		assertEquals(compiler.contains("IAR") ? "iar" : "gcc", build.get("var.SDK_TOOLCHAIN"));
		assertEquals("LX100VLL", build.get("var.SDK_PACKAGE"));

		// Reopening on the converted project shows the already-converted error on the intro page.
		open("blinky", null);
		assertEquals(Messages.WizardPageIntro_Error_AlreadyExpert, dialog.getCurrentPage().getErrorMessage());
	}

	@Test
	public void finishOnAMissingProjectShowsAnErrorAndStaysOpen() throws IOException {
		open(null, "blinky");
		selectMcu("LY10");
		assertTrue(wizard.canFinish());
		// Deleting the project folder directly on disk makes the Finish that follows fail.
		delete(workspace.resolve("blinky"));
		List<String> errors = new ArrayList<String>();
		// The error dialog is modal and finish blocks until it closes, so this runnable records
		// the shell's title and closes it, rescheduling itself every 100 ms until the shell
		// appears.
		Runnable closeError = new Runnable() {
			public void run() {
				Shell error = shell(Messages.ExpertNewWizard_Error);
				if (error != null) {
					errors.add(error.getText());
					error.close();
				} else {
					display.timerExec(100, this);
				}
			}
		};
		display.timerExec(100, closeError);
		dialog.finish();
		assertEquals("[" + Messages.ExpertNewWizard_Error + "]", errors.toString());
		// The wizard's shell is still undisposed, so a failed Finish keeps the dialog open.
		assertFalse(dialog.getShell().isDisposed());
	}
}
