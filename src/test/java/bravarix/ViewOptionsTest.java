/*
 * Drives two View menu items of a main window by hand and checks that the tool bar hides and the
 * blame panel leaves its horizontal layout. It then opens a second window and checks that both
 * choices come back. Each window is built by openWindow from a fresh application on the same
 * configDir, so the choices must reach the second window through what the first one left in that
 * directory.
 */
package bravarix;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** J21: View|Toolbar hides the tool bar and View|Vertical Layout stacks the panes; a window opened later keeps both. */
class ViewOptionsTest {
	@TempDir
	Path configDir;

	@Test
	void theToolbarAndLayoutChoicesApplyAndAreKept() {
		AnnotateView window = openWindow();
		assertTrue(toolBar(window).getVisible());
		assertTrue(window.getBlamePanel().isHorizontalLayout());
		click(window, "Toolbar");
		click(window, "Vertical Layout");
		assertFalse(toolBar(window).getVisible());
		assertFalse(window.getBlamePanel().isHorizontalLayout());
		// The shell is closed here, not disposed, and the window built next must already see both
		// choices.
		window.getShell().close();

		AnnotateView reopened = openWindow();
		try {
			assertFalse(toolBar(reopened).getVisible());
			assertFalse(reopened.getBlamePanel().isHorizontalLayout());
		} finally {
			reopened.getShell().dispose();
		}
	}

	private AnnotateView openWindow() {
		Application application = TestApplication.create(configDir.toFile());
		AnnotateView window = new AnnotateView(application.getSession().getAccelerators().getAccelerators(), application, null);
		window.getShell().open();
		return window;
	}

	private static void click(AnnotateView window, String label) {
		// Menu bar item 1 is taken as the View menu. Each item whose text starts with the label is
		// toggled and then sent Selection by hand, because setSelection alone fires no listener.
		for (MenuItem item : window.getShell().getMenuBar().getItem(1).getMenu().getItems()) {
			if (item.getText().startsWith(label)) {
				item.setSelection(!item.getSelection());
				item.notifyListeners(SWT.Selection, new Event());
			}
		}
	}

	private static ToolBar toolBar(AnnotateView window) {
		for (Control child : window.getShell().getChildren()) {
			if (child instanceof ToolBar) {
				return (ToolBar) child;
			}
		}
		throw new AssertionError("no tool bar");
	}
}
