/*
 * Opens the main window of a test application, uses Tools|Customize to bind Ctrl+Shift+L to Show
 * Line Numbers, and checks that the menu item text and the saved accelerators.xml both carry the
 * new key stroke. The dialog runs its own event loop once opened, so the steps inside it are
 * queued with asyncExec before the menu item fires, and they run when that loop dispatches them.
 */
package bravarix;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static bravarix.TestApplication.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Tools|Customize (J25): a key stroke assigned in the dialog reaches the menu item and accelerators.xml. */
class CustomizeAcceleratorsTest {
	@TempDir
	Path configDir;

	@Test
	void anAssignedKeyStrokeIsShownInTheMenuAndSaved() throws Exception {
		final Application application = TestApplication.create(configDir.toFile());
		final AnnotateView window = new AnnotateView(application.getSession().getAccelerators().getAccelerators(), application, null);
		try {
			// Menu lookups are positional: the fourth entry of menu bar item 1 is Show Line
			// Numbers and the second entry of item 5 is Customize, so reordering the menus breaks
			// them.
			final MenuItem showLineNumbers = window.getShell().getMenuBar().getItem(1).getMenu().getItem(3);
			final MenuItem customize = window.getShell().getMenuBar().getItem(5).getMenu().getItem(1);
			// Queued ahead of time because the Customize selection below blocks inside the
			// dialog's loop until the dialog closes.
			Display.getDefault().asyncExec(() -> {
				final Shell dialog = List.of(Display.getDefault().getShells()).stream().filter(shell -> "Customize Accelerators".equals(shell.getText())).findFirst().get();
				final Table table = find(dialog, Table.class).get(0);
				// Selects the row whose first column reads "Show Line Numbers"; if no row matches,
				// the selection is left unchanged.
				for (int i = 0; i < table.getItemCount(); i++) {
					if (table.getItem(i).getText(0).equals("Show Line Numbers")) {
						table.setSelection(i);
					}
				}
				table.notifyListeners(SWT.DefaultSelection, new Event());
				final Event keys = new Event();
				// keyCode 'l' with Ctrl and Shift is expected to appear as "Ctrl+Shift+L" both in
				// the menu text and in the XML.
				keys.keyCode = 'l';
				keys.stateMask = SWT.CTRL | SWT.SHIFT;
				find(dialog, Text.class).get(0).notifyListeners(SWT.KeyDown, keys);
				click(dialog, "Assign");
				// Pressing the dialog's Customize button ends the dialog, which lets the blocked
				// menu selection below return.
				click(dialog, "Customize");
			});
			customize.notifyListeners(SWT.Selection, new Event());

			// The menu item text is the label, a tab, and then the accelerator text.
			assertEquals("Show Line Numbers\tCtrl+Shift+L", showLineNumbers.getText());
			final String xml = new String(Files.readAllBytes(new File(application.getAppPaths().getSettingsRoot(), "accelerators.xml").toPath()), StandardCharsets.UTF_8);
			assertTrue(xml.contains("<id>show-line-numbers</id>") && xml.contains("<keystroke>Ctrl+Shift+L</keystroke>"), xml);
		} finally {
			window.getShell().dispose();
		}
	}

	/**
	 * Fails with NoSuchElementException when no button in the shell has the given label.
	 */
	private static void click(final Shell shell, final String label) {
		find(shell, Button.class).stream().filter(button -> label.equals(button.getText())).findFirst().get().notifyListeners(SWT.Selection, new Event());
	}
}
