/*
 * Tests two kinds of preference editing. The dialog, opened on settings kept under a temporary
 * folder, is scripted to flip two check boxes and press OK, after which settings.xml must hold
 * false for both values. The proxy page must refuse a port that is not a number and store a
 * numeric one.
 */
package bravarix;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static bravarix.TestApplication.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PreferencesDialogTest {
	@TempDir
	Path configDir;

	@Test
	void okWritesTheChangedPagesToSettingsXml() throws Exception {
		AppPaths paths = AppPaths.create("2", configDir.toFile());
		// The settings folder exists before the dialog runs, because settings.xml is read from it
		// below.
		paths.getSettingsRoot().mkdirs();
		SettingsManager settings = new SettingsManager(new HashSet(), paths, new PathVariablesBuilder());
		Shell owner = new Shell(Display.getDefault());
		PreferencesDialog dialog = new PreferencesDialog(new String[1], settings.getUiSettings().getWindowLayout(), () -> owner);
		dialog.setPreferences(settings.getPreferences());
		// Queued before open, so the clicks and okPressed run inside the dialog's event loop.
		Display.getDefault().asyncExec(() -> {
			// Both options are expected to start out on, since one toggle each must leave them
			// false in the XML.
			click(dialog.getShell(), "Contact gravatar.com");
			click(dialog.getShell(), "Smart Home");
			dialog.okPressed();
		});
		dialog.open(new PreferencesDialogCloseHandler(new PreferencesDialogLauncher(null)));

		String xml = new String(Files.readAllBytes(new File(paths.getSettingsRoot(), "settings.xml").toPath()), StandardCharsets.UTF_8);
		assertTrue(xml.contains("<loadGravatars>false</loadGravatars>"));
		assertTrue(xml.contains("<smartHome>false</smartHome>"));
		owner.dispose();
	}

	@Test
	void aProxyPortThatIsNoNumberIsRefused() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		ProxyPage page = new ProxyPage(null, "", 300);
		page.createControl(shell);
		ProxySettings proxy = new ProxySettings();
		page.load(proxy, new PasswordEditor(FilePasswordStore.createEmpty(configDir.resolve("passwords").toFile()).newEntry(), null));
		// The page's second text field is expected to be the port.
		Text port = find(shell, Text.class).get(1);

		port.setText("80a");
		// 80a is refused with InvalidInputException, and 8080 is then stored as the number 8080.
		assertThrows(InvalidInputException.class, () -> page.save(proxy));
		port.setText("8080");
		page.save(proxy);
		assertEquals(8080, proxy.getPort());
		shell.dispose();
	}

	/**
	 * Toggles every button whose label starts with the text and sends the Selection event by hand,
	 * because setSelection alone does not fire listeners.
	 */
	private static void click(Shell shell, String label) {
		for (Button button : find(shell, Button.class)) {
			if (button.getText().startsWith(label)) {
				button.setSelection(!button.getSelection());
				button.notifyListeners(SWT.Selection, null);
			}
		}
	}
}
