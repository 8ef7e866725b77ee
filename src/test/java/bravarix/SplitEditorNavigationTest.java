package bravarix;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Next / previous change across the two panes of a split editor (J17). */
class SplitEditorNavigationTest {
	private Shell shell;
	private SplitEditorView view;

	@BeforeEach
	void createView() {
		shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		// Read-only, with a DiffSourceFactory as the host.
		view = splitView(true, new DiffSourceFactory());
		shell.setSize(800, 500);
		shell.open();
		view.setContent(Arrays.asList("a", "b", "c", "d", "e"), Arrays.asList("a", "B", "c", "d", "E", "f"),
				SelectionGranularity.NONE, SelectionGranularity.NONE, CaretTarget.NONE, false, "old", "new", null, null);
	}

	/**
	 * Overrides the left and right controls with empty labels, so the tests see only the two text
	 * panes.
	 */
	private SplitEditorView splitView(boolean readOnly, EditorHost host) {
		EditorSettings settings = new EditorSettings();
		return new SplitEditorView(shell, true, false, false, false, readOnly, false, new FontProvider(settings), settings, host) {
			@Override
			protected Control createLeftControl(Composite parent) {
				return new Label(parent, SWT.NONE);
			}

			@Override
			protected Control createRightControl(Composite parent) {
				return new Label(parent, SWT.NONE);
			}
		};
	}

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	/**
	 * Zero-based index of the line holding the caret.
	 */
	private static int caretLine(EditorPane pane) {
		StyledText text = pane.getTextWidget();
		return text.getLineAtOffset(text.getCaretOffset());
	}

	@Test
	void stepsThroughTheChangesAndBack() {
		assertEquals("a\nb\nc\nd\ne", view.getLeftPane().getTextWidget().getText());
		assertEquals("a\nB\nc\nd\nE\nf", view.getRightPane().getTextWidget().getText());
		assertTrue(view.hasChanges());
		assertTrue(view.isDiffVisible(true));
		assertEquals(1, caretLine(view.getActivePane()));
		assertTrue(view.isDiffVisible(true));
		assertEquals(4, caretLine(view.getActivePane()));
		assertFalse(view.isDiffVisible(true));
		assertTrue(view.isDiffVisible(false));
		assertEquals(1, caretLine(view.getActivePane()));
		assertFalse(view.isDiffVisible(false));
	}

	@Test
	void theNextChangeButtonTellsWhenThereIsNoMoreChange() {
		ChangeNavigationAction next = ChangeNavigationAction.next(view);
		assertTrue(next.isEnabled());
		next.run();
		next.run();
		next.run();
		assertEquals(4, caretLine(view.getActivePane()));
		// The popup is a child shell of the test shell and holds the message as a label.
		assertTrue(Arrays.stream(shell.getShells()).anyMatch(popup -> shows(popup, "No more change.")));
	}

	@Test
	void withoutDifferencesTheButtonIsDisabled() {
		List<String> lines = Arrays.asList("same", "lines");
		// Identical lists give no change, so the action starts disabled.
		view.setContent(lines, lines, SelectionGranularity.NONE, SelectionGranularity.NONE, CaretTarget.NONE,
				false, null, null, null, null);
		assertFalse(ChangeNavigationAction.next(view).isEnabled());
	}

	private static boolean shows(Shell popup, String message) {
		return Arrays.stream(popup.getChildren()).anyMatch(child -> child instanceof Label label && message.equals(label.getText()));
	}

	@Test
	void aWritableSplitViewCanBeEditedInBothPanes() {
		// A host that does nothing, for a view that is not read-only.
		SplitEditorView writable = splitView(false, editorView -> {});
		writable.setContent(Arrays.asList("a"), Arrays.asList("b"), SelectionGranularity.NONE, SelectionGranularity.NONE,
				CaretTarget.NONE, false, null, null, null, null);
		assertTrue(writable.getLeftPane().getTextWidget().getEditable());
		assertTrue(writable.getRightPane().getTextWidget().getEditable());
		// The read-only view from createView stays uneditable by comparison.
		assertFalse(view.getLeftPane().getTextWidget().getEditable());
	}
}
