/*
 * Covers the Window menu and File|Exit over two windows of one application, and the reminder shown
 * when an unregistered window is iconified. Shells are found by searching the widget trees of the
 * default Display for a button with a given text, since the reminder and its dialog are not
 * reached through the window. The reminder test queues its checks with asyncExec before pressing
 * Register, so they run while the Register dialog is open.
 */
package bravarix;

import java.io.File;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A new window, the Window menu and File|Exit (J22); the registration reminder of an unregistered start (J29). */
class WindowsAndReminderTest {
	@TempDir
	Path configDir;

	/**
	 * Depth-first search from control through each Composite's children. It returns the first
	 * Button whose text equals label exactly, or null when there is none.
	 */
	private static Button findButton(Control control, String label) {
		if (control instanceof Button && ((Button) control).getText().equals(label)) {
			return (Button) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Button found = findButton(child, label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first shell of the default Display that is visible, undisposed and holds such a
	 * button. Hidden and disposed shells are skipped, so a dialog that has been closed is not
	 * found again.
	 */
	private static Shell shellWithButton(String label) {
		for (Shell shell : Display.getDefault().getShells()) {
			if (!shell.isDisposed() && shell.isVisible() && findButton(shell, label) != null) {
				return shell;
			}
		}
		return null;
	}

	@Test
	void theWindowMenuListsTheNewWindowAndExitClosesAllAndSavesTheSettings() {
		Application application = TestApplication.create(configDir.toFile());
		AnnotateView first = TestApplication.openWindow(application);
		new NewWindowAction(application).openNewWindow();
		Menu windows = TestApplication.menu(first, "&Window");
		// Show is sent by hand because the items are expected to be filled when the menu is shown.
		// Afterwards the two windows must give two items, with exactly one of them checked.
		windows.notifyListeners(SWT.Show, new Event());
		assertEquals(2, windows.getItemCount());
		assertTrue(windows.getItem(0).getSelection() != windows.getItem(1).getSelection());

		for (MenuItem item : TestApplication.menu(first, "&File").getItems()) {
			if (item.getText().startsWith("Exit")) {
				item.notifyListeners(SWT.Selection, new Event());
			}
		}
		// Exit must leave no visible shell that has a menu bar, the mark used here for a main
		// window.
		for (Shell shell : Display.getDefault().getShells()) {
			assertFalse(shell.isVisible() && shell.getMenuBar() != null, "a main window is left: " + shell.getText());
		}
		// Exit must also have written the settings to 2/settings.xml under the config directory.
		assertTrue(new File(configDir.toFile(), "2/settings.xml").isFile());
	}

	@Test
	void hidingAnUnregisteredWindowRemindsAndTheRegisterDialogOutlivesTheReminder() throws Exception {
		Application application = TestApplication.create(configDir.toFile());
		AnnotateView window = TestApplication.openWindow(application);
		try {
			// Iconify is sent as an event rather than by minimizing the shell, and the reminder
			// may show up only later, hence waitFor.
			window.getShell().notifyListeners(SWT.Iconify, new Event());
			TestApplication.waitFor("the reminder", () -> shellWithButton("Dismiss") != null);
			Shell reminder = shellWithButton("Dismiss");

			// the reminder goes away by itself after a while; the dialog it opened stays
			String[] dialogTitle = new String[1];
			// Runs while Register's dialog is open: it disposes the reminder first and then
			// expects the dialog to live on. It records the dialog's title and closes it, so the
			// Register press below can return.
			Display.getDefault().asyncExec(() -> {
				Shell dialog = shellWithButton("Request License");
				reminder.dispose();
				if (dialog != null && !dialog.isDisposed()) {
					dialogTitle[0] = dialog.getText();
					dialog.close();
				}
			});
			findButton(reminder, "Register").notifyListeners(SWT.Selection, new Event());
			// dialogTitle stays null if the queued code found no dialog, so this also fails when
			// the dialog went away with the reminder.
			assertEquals("Register BravaRix", dialogTitle[0]);
		} finally {
			window.getShell().dispose();
		}
	}
}
