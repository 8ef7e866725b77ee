/*
 * Creates an application in a temporary config folder, maps Show Line Numbers to Ctrl+L and builds
 * an AnnotateView from that mapping. It reads the menu bar titles, the first item of the last menu
 * and the Show Line Numbers item with its label and accelerator. It fires that item to check that
 * it toggles the blame panel's line numbers, and it lists the labels of the tool bars that are
 * direct children of the shell.
 */
package bravarix;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.miratra.dock.gui.KeyStroke;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

/** The main window's menu bar and tool bar come from ApplicationActions, with the commands' labels and key strokes. */
class MainWindowMenuTest {
	@TempDir
	Path configDir;

	@Test
	void theMenuBarAndToolBarRunTheCommands() {
		final Application application = TestApplication.create(configDir.toFile());
		final KeyStrokeMappingStore keyStrokes = application.getSession().getAccelerators().getAccelerators();
		// The mapping is set before the view is built, so the menu item already carries Ctrl+L in
		// its label and its accelerator.
		keyStrokes.setMapping(Collections.singletonMap(CommandDefinitions.showLineNumbersCommand, KeyStroke.of(SWT.CTRL, 'L')));
		final AnnotateView window = new AnnotateView(keyStrokes, application, null);
		try {
			final List<String> titles = new ArrayList<>();
			for (final MenuItem menu : window.getShell().getMenuBar().getItems()) {
				titles.add(menu.getText());
			}
			assertEquals(List.of("&File", "&View", "&Navigate", "&Blame", "&Perspective", "&Tools", "&Window", "&Help"), titles);
			// Index 7 is &Help, the last of the eight titles.
			assertEquals("Register...", window.getShell().getMenuBar().getItem(7).getMenu().getItem(0).getText());

			// Index 1 is &View, and its fourth item is expected to be Show Line Numbers.
			final MenuItem showLineNumbers = window.getShell().getMenuBar().getItem(1).getMenu().getItem(3);
			assertEquals("Show Line Numbers\tCtrl+L", showLineNumbers.getText());
			// An SWT accelerator combines the modifier mask with the character, here SWT.CTRL |
			// 'L'.
			assertEquals(SWT.CTRL | 'L', showLineNumbers.getAccelerator());
			final boolean shown = window.getBlamePanel().isShowLineNumbers();
			// The Selection event goes straight to the item's listeners; the test checks only that
			// the flag flips, not which way it flips.
			showLineNumbers.notifyListeners(SWT.Selection, new Event());
			assertNotEquals(shown, window.getBlamePanel().isShowLineNumbers());

			final List<String> tools = new ArrayList<>();
			for (final Control child : window.getShell().getChildren()) {
				if (child instanceof ToolBar) {
					for (final ToolItem item : ((ToolBar) child).getItems()) {
						tools.add(item.getText());
					}
				}
			}
			// An item with an empty label sits between Show Log and Commit.
			assertEquals(List.of("Open...", "Back", "Forward", "Show Log", "", "Commit", "Blame", "Blame+Origins", "Origins"), tools);
		} finally {
			// Disposed in finally so that the window does not outlive a failed assertion.
			window.getShell().dispose();
		}
	}
}
