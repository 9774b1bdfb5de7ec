/*
 * Test base for the New wizard: before each test copyWorkspace copies stubs/workspace into a
 * temporary folder and sets the "lorridor.workspace" property to it, and after each test
 * closeAndDelete closes any dialog still open and deletes that copy. A test calls open first,
 * because selectMcu and the Driver calls use the wizard and dialog fields it sets. waitFor runs
 * the display's event loop on the calling thread, so work queued for the UI thread can run while a
 * test waits. find and click then reach the page widgets.
 */
package com.lorridor.ui.pewizard.wizards;

import static org.junit.Assert.fail;

import com.lorridor.core.IComponentHeader;
import com.lorridor.ui.selector.page.IRepositoryCategory;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.After;
import org.junit.Before;

/**
 * Runs the wizard in a real dialog on a copy of the sample workspace, as the workbench's "New" action does.
 */
public abstract class WizardTestSupport {

	/**
	 * When no display exists yet, Display.getDefault() creates one on the calling thread. Events
	 * can only be dispatched on that thread, so waitFor must run there.
	 */
	static final Display display = Display.getDefault();

	/**
	 * Set again before each test and deleted after it.
	 */
	Path workspace;
	ExpertNewWizard wizard;
	/**
	 * Stays null until open is called, and closeAndDelete checks for that.
	 */
	Driver dialog;

	/**
	 * Gives tests WizardDialog's protected Next, Back and Finish handlers, so the buttons need not
	 * be clicked.
	 */
	static class Driver extends WizardDialog {
		Driver(ExpertNewWizard wizard) {
			super(null, wizard);
			// Without this, open() would run the modal event loop and return only when the dialog
			// closes, leaving the test unable to drive it.
			setBlockOnOpen(false);
		}

		void next() {
			nextPressed();
		}

		void back() {
			backPressed();
		}

		/**
		 * JFace's finishPressed calls the wizard's performFinish and closes the dialog when that
		 * returns true, after which getShell() is null.
		 */
		void finish() {
			finishPressed();
		}
	}

	@Before
	public void copyWorkspace() throws IOException {
		// A relative path, so it is resolved against the working directory.
		workspace = copy(Paths.get("stubs/workspace"));
		System.setProperty("lorridor.workspace", workspace.toString());
	}

	/** A copy of the folder in a new temporary folder. */
	static Path copy(Path folder) throws IOException {
		Path copy = Files.createTempDirectory("copy");
		try (Stream<Path> files = Files.walk(folder)) {
			// Files.walk gives the folder before its contents, so each directory is created before
			// files are copied into it.
			for (Path file : (Iterable<Path>) files::iterator) {
				// The root relativizes to "", so it resolves to the temporary folder itself. That
				// folder exists and is still empty, which REPLACE_EXISTING lets the copy replace.
				// For example, stubs/workspace/p/.project becomes <temp>/p/.project.
				Files.copy(file, copy.resolve(folder.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		return copy;
	}

	@After
	public void closeAndDelete() throws IOException {
		if (dialog != null && dialog.getShell() != null) {
			dialog.close();
		}
		delete(workspace);
	}

	static void delete(Path folder) throws IOException {
		try (Stream<Path> files = Files.walk(folder)) {
			// A path sorts after its parent, so reverse order deletes each file before its folder
			// and leaves the folder empty when its turn comes.
			files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}

	IProject project(String name) {
		// Eclipse returns a handle here even when no project of that name exists.
		return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}

	/**
	 * projectFile is relative to the copy, such as "p/src/main.c". Missing folders are created,
	 * and an existing file is overwritten.
	 */
	void write(String projectFile, String text) throws IOException {
		Path file = workspace.resolve(projectFile);
		Files.createDirectories(file.getParent());
		Files.write(file, text.getBytes(StandardCharsets.UTF_8));
	}

	String read(String projectFile) throws IOException {
		return new String(Files.readAllBytes(workspace.resolve(projectFile)), StandardCharsets.UTF_8);
	}

	/** Opens the wizard on the selected project, or without the intro page on the initial project. */
	void open(String selected, String initial) {
		wizard = new ExpertNewWizard();
		// A null name gives an empty selection.
		wizard.init(org.eclipse.ui.PlatformUI.getWorkbench(), selected == null ? StructuredSelection.EMPTY : new StructuredSelection(project(selected)));
		if (initial != null) {
			wizard.setInitialProject(project(initial));
		}
		dialog = new Driver(wizard);
		// Returns at once, because blocking on open is off.
		dialog.open();
	}

	/** Picks the processor on the MCU page once its tree is filled. */
	void selectMcu(String type) {
		MCUSelectPage page = (MCUSelectPage) wizard.getPage(ExpertNewWizard.PAGE_NAME_MCUSELECTION);
		// Blocks for up to 20 seconds until the viewer's input is a List.
		waitFor(() -> page.viewer.getInput() instanceof List);
		for (Object category : (List<?>) page.viewer.getInput()) {
			for (Object header : ((IRepositoryCategory) category).getRepository().getProcessorComponents()) {
				if (((IComponentHeader) header).getType().equals(type)) {
					// Expands the whole tree before selecting, and setSelection's true reveals the
					// selected item. The first header whose type matches is taken.
					page.viewer.expandAll();
					page.viewer.setSelection(new StructuredSelection(header), true);
					return;
				}
			}
		}
		fail("no processor " + type);
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		// fail throws, so the loop ends either when the condition holds or at the deadline. A
		// condition that is true at the first check returns without dispatching any event.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// When no event is pending it sleeps 5 ms rather than calling Display.sleep, which
			// could block with no event to wake it, and then checks the condition again.
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					// Restores the interrupt flag and keeps waiting.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/** The first widget of the type under the control, in creation order, that passes the test. */
	@SuppressWarnings("unchecked")
	static <T extends Control> T find(Control control, Class<T> type, Predicate<T> test) {
		// Depth-first: the control itself is tested before its children, and the children in
		// getChildren order. The result is null when nothing passes.
		if (type.isInstance(control) && test.test((T) control)) {
			return (T) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static <T extends Control> T find(Control control, Class<T> type) {
		return find(control, type, any -> true);
	}

	/** Clicks the button with the text, as a user does. */
	static void click(Control parent, String text, boolean selected) {
		// find returns null when no button has this text, so the next line would then throw.
		Button button = find(parent, Button.class, b -> b.getText().equals(text));
		button.setSelection(selected);
		// In SWT, setSelection alone does not notify listeners, so the Selection event is sent by
		// hand.
		button.notifyListeners(SWT.Selection, new Event());
	}
}
