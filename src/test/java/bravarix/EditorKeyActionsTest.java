/*
 * Creates a QStyledText with every EditorAction installed and sends synthetic VerifyKey events to
 * check the pane's key handling: indenting and unindenting with Tab, auto-indent on Enter, no
 * edits in read-only text, moving lines with Alt+arrows, backspace to the indent stop and word
 * completion. The last test checks per-line spacing. Each test gets a fresh shell and text from
 * the BeforeEach method, and the shell is disposed afterwards.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The key rules of the text panes (J23), run through the key bindings of a QStyledText. */
class EditorKeyActionsTest {
	private Shell shell;
	private QStyledText text;

	@BeforeEach
	void createText() {
		shell = new Shell(Display.getDefault());
		text = new QStyledText(shell, SWT.MULTI);
		EditorAction.installAll(text, new EditorSettings());
	}

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	/** Sends the key as the text would before processing it; returns whether a bound action consumed it. */
	private boolean press(int key) {
		Event event = new Event();
		// The key combines a key code with modifiers, and the masks split them again: SWT.SHIFT |
		// SWT.TAB gives keyCode TAB and stateMask SHIFT.
		event.keyCode = key & SWT.KEY_MASK;
		event.stateMask = key & SWT.MODIFIER_MASK;
		// doit starts as true, and an action that consumes the key sets it to false, so the return
		// value is its negation.
		event.doit = true;
		text.notifyListeners(ST.VerifyKey, event);
		return !event.doit;
	}

	@Test
	void tabIndentsAndShiftTabUnindentsTheSelectedLines() {
		text.setText("a\n  b\nc");
		// The selection 0..4 covers "a\n  " and reaches into the second line, so the first two
		// lines are indented and "c" is left alone.
		text.setSelection(0, 4);
		assertTrue(press(SWT.TAB));
		assertEquals("\ta\n\t  b\nc", text.getText());
		assertTrue(press(SWT.SHIFT | SWT.TAB));
		assertEquals("a\n  b\nc", text.getText());
		// The second Shift+Tab removes the remaining two spaces of "  b"; "a" has no indent and
		// stays as it is.
		assertTrue(press(SWT.SHIFT | SWT.TAB));
		assertEquals("a\nb\nc", text.getText());
	}

	@Test
	void tabWithinOneLineReplacesTheSelectionByATab() {
		text.setText("abc");
		text.setSelection(1, 2);
		press(SWT.TAB);
		assertEquals("a\tc", text.getText());
		// The caret lands just after the inserted tab, at offset 2.
		assertEquals(2, text.getCaretOffset());
	}

	@Test
	void enterIndentsTheNewLineLikeTheLastNonEmptyLine() {
		text.setText("  \tfoo");
		text.setSelection(text.getCharCount());
		assertTrue(press(SWT.CR));
		assertEquals("  \tfoo\n  \t", text.getText());
		assertEquals(text.getCharCount(), text.getCaretOffset());
		text.setText("  a\n");
		text.setSelection(text.getCharCount());
		press(SWT.CR);
		// The empty last line is skipped, so the new line takes its indent from "  a".
		assertEquals("  a\n\n  ", text.getText());
	}

	@Test
	void enterDeletesTheWhitespaceAroundTheCaret() {
		text.setText("  a  b");
		// Offset 4 lies between the two spaces after "a"; Enter removes both spaces, and the new
		// line takes the two-space indent of the current line.
		text.setSelection(4);
		press(SWT.CR);
		assertEquals("  a\n  b", text.getText());
	}

	@Test
	void editingKeysLeaveAReadOnlyTextAlone() {
		text.setText("a");
		text.setEditable(false);
		// false means no action consumed the key, so the read-only text passes Tab through
		// unchanged.
		assertFalse(press(SWT.TAB));
		assertEquals("a", text.getText());
	}

	@Test
	void altArrowsMoveTheCaretLine() {
		text.setText("one\ntwo\nthree");
		text.setSelection(1);
		assertTrue(press(SWT.ALT | SWT.ARROW_DOWN));
		assertEquals("two\none\nthree", text.getText());
		press(SWT.ALT | SWT.ARROW_DOWN);
		assertEquals("two\nthree\none", text.getText());
		press(SWT.ALT | SWT.ARROW_UP);
		press(SWT.ALT | SWT.ARROW_UP);
		assertEquals("one\ntwo\nthree", text.getText());
	}

	@Test
	void backspaceInLeadingSpacesGoesBackToTheIndentStop() {
		// EditorSettings indents by 10 columns.
		text.setText(" ".repeat(12) + "x");
		// Offset 12 is two columns past the 10-column stop, so the first backspace removes 2
		// spaces and the second removes the remaining 10.
		text.setSelection(12);
		press(SWT.BS);
		assertEquals(" ".repeat(10) + "x", text.getText());
		press(SWT.BS);
		assertEquals("x", text.getText());
	}

	@Test
	void completionTakesTheWholeWordAtTheEndOfTheText() {
		text.setText("he hello");
		text.setSelection(2);
		// SWT.MOD1 is the platform's primary modifier; the prefix "he" before offset 2 is
		// completed to "hello", the word found later in the text.
		assertTrue(press(SWT.MOD1 | ' '));
		assertEquals("hello hello", text.getText());
	}

	@Test
	void aNewLineSpacingChangesTheMeasuredHeights() {
		text.setText("one\ntwo");
		text.setLineSpacingAt(0, 0);
		int total = text.getTotalHeight();
		int second = text.measureLine(1, true);
		text.setLineSpacingAt(1, 20);
		assertEquals(second + 20, text.measureLine(1, true));
		assertEquals(total + 20, text.getTotalHeight());
	}
}
