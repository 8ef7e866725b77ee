/*
 * Handles Backspace in an editable styled text. A selection is deleted as a whole, and inside a
 * line's leading spaces the caret steps back to the previous indent stop instead of by one
 * character.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

/** Backspace that, in a line's leading spaces, deletes back to the previous indent stop. */
final class BackspaceAction extends EditorAction {
	private final EditingOptions options;

	static void install(QStyledText text, EditingOptions options) {
		text.bindKey(SWT.BS, new BackspaceAction(options));
	}

	private BackspaceAction(EditingOptions options) {
		this.options = options;
	}

	@Override
	protected boolean requiresEditable() {
		return true;
	}

	@Override
	protected void execute(StyledText text) {
		Point selection = text.getSelection();
		if (selection.x != selection.y) {
			text.replaceTextRange(selection.x, selection.y - selection.x, "");
			return;
		}
		int caret = selection.x;
		// At the start of the document there is nothing to delete.
		if (caret == 0)
			return;
		int lineStart = TextLines.currentLineRange(text).x;
		String before = text.getTextRange(lineStart, caret - lineStart);
		int start = caret - 1;
		// Only a non-empty run of whitespace with no tabs counts as indentation. With indent size
		// 4 and 6 spaces before the caret, (6-1)%4+1 = 2 characters go, landing on column 4; with
		// 4 spaces, (4-1)%4+1 = 4 go.
		if (!before.isEmpty() && before.isBlank() && before.indexOf('\t') < 0)
			start = caret - ((before.length() - 1) % options.getIndentSize() + 1);
		text.replaceTextRange(start, caret - start, "");
		// Places the caret at the deletion point with no selection.
		text.setSelection(start);
	}
}
