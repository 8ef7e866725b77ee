/*
 * Checks that state set in one window or one run shows up elsewhere. A second window opened on a
 * file changes its title in the first window's Window menu. An accelerator assigned through the
 * Customize Accelerators dialog of one window shows in the other window's View menu. The main
 * window's size and maximized state come back across three fresh applications on the same config
 * directory. Windows come from TestApplication.openWindow and are disposed in finally blocks, so a
 * failed assertion leaves no open shell behind.
 */
package bravarix;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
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

/** What one window changes reaches the others (the Window menu's titles, Customize) and the main window opens as it was left. */
class WindowStateTest {
	@TempDir
	Path configDir;
	@TempDir
	File repoDir;

	@Test
	void aWindowGivenAFileShowsItsNewTitleInTheOtherWindowsWindowMenu() throws Exception {
		// The try block closes the repository once a.txt is committed; the window reads the file
		// from repoDir afterwards.
		try (GitTestRepository repo = new GitTestRepository(repoDir)) {
			repo.write("a.txt", "one");
			repo.commit(GitTestRepository.ALICE, "add a");
		}
		Application application = TestApplication.create(configDir.toFile());
		AnnotateView first = TestApplication.openWindow(application);
		AnnotateView second = TestApplication.openWindow(application);
		try {
			// The title before any file is opened is kept, and waitFor polls until the title
			// differs from it, so the Window menu is read only after the new title is in place.
			String empty = second.getTitle();
			second.openAtCommit(new File(repoDir, "a.txt"), null, null);
			TestApplication.waitFor("the file's title", () -> !second.getTitle().equals(empty));
			List<String> titles = new ArrayList<>();
			for (MenuItem item : TestApplication.menu(first, "&Window").getItems()) {
				titles.add(item.getText());
			}
			assertTrue(titles.contains(second.getTitle()), titles.toString());
		} finally {
			first.getShell().dispose();
			second.getShell().dispose();
		}
	}

	@Test
	void aKeyStrokeAssignedInOneWindowReachesTheOtherWindow() {
		Application application = TestApplication.create(configDir.toFile());
		AnnotateView first = TestApplication.openWindow(application);
		AnnotateView second = TestApplication.openWindow(application);
		try {
			// Tools item 1 is expected to open the dialog and return only once it is closed. The
			// steps that fill the dialog are therefore queued with asyncExec and run from the
			// dialog's own event loop, finding it among all shells by its title.
			Display.getDefault().asyncExec(() -> {
				Shell dialog = List.of(Display.getDefault().getShells()).stream().filter(shell -> "Customize Accelerators".equals(shell.getText())).findFirst().get();
				Table table = find(dialog, Table.class).get(0);
				for (int i = 0; i < table.getItemCount(); i++) {
					if (table.getItem(i).getText(0).equals("Show Line Numbers")) {
						table.setSelection(i);
					}
				}
				// The row was selected by setSelection, which fires nothing, so DefaultSelection
				// is sent by hand to act on that row.
				table.notifyListeners(SWT.DefaultSelection, new Event());
				Event keys = new Event();
				// keyCode 'l' with Ctrl and Shift held is the stroke the View menu must later show
				// as Ctrl+Shift+L.
				keys.keyCode = 'l';
				keys.stateMask = SWT.CTRL | SWT.SHIFT;
				find(dialog, Text.class).get(0).notifyListeners(SWT.KeyDown, keys);
				// Buttons are pressed in list order, Assign before Customize, each found by its
				// exact text; get() throws if a label is missing.
				for (String label : List.of("Assign", "Customize")) {
					find(dialog, Button.class).stream().filter(button -> label.equals(button.getText())).findFirst().get().notifyListeners(SWT.Selection, new Event());
				}
			});
			TestApplication.menu(first, "&Tools").getItem(1).notifyListeners(SWT.Selection, new Event());

			// Item 3 of the second window's View menu must be Show Line Numbers, with a tab
			// between the label and the new accelerator text.
			assertEquals("Show Line Numbers\tCtrl+Shift+L", TestApplication.menu(second, "&View").getItem(3).getText());
		} finally {
			first.getShell().dispose();
			second.getShell().dispose();
		}
	}

	@Test
	void theMainWindowOpensAfterARestartWithTheSizeAndMaximizedStateItWasLeftWith() {
		AnnotateView window = TestApplication.openWindow(TestApplication.create(configDir.toFile()));
		// The size is set and the shell closed; the next application, built on the same configDir,
		// must open at 640 by 480.
		window.getShell().setSize(640, 480);
		window.getShell().close();

		window = TestApplication.openWindow(TestApplication.create(configDir.toFile()));
		assertEquals(new Point(640, 480), window.getShell().getSize());
		// The third start must come back maximized while getSize still reports the 640 by 480
		// stored by the first run.
		window.getShell().setMaximized(true);
		window.getShell().close();

		window = TestApplication.openWindow(TestApplication.create(configDir.toFile()));
		try {
			assertTrue(window.getShell().getMaximized());
			assertEquals(new Point(640, 480), window.getShell().getSize());
		} finally {
			window.getShell().dispose();
		}
	}
}
