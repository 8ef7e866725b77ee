/*
 * Binds Mod1+D to delete the lines covered by the caret or selection, from the first line's start
 * to lineEndWithDelimiter of the last.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

/** Deletes the caret line or the selected lines. */
final class DeleteLineAction extends EditorAction {
	static void install(QStyledText text) {
		text.bindKey(SWT.MOD1 | 'd', new DeleteLineAction());
	}

	@Override
	protected boolean requiresEditable() {
		return true;
	}

	@Override
	protected void execute(StyledText text) {
		Point lines = selectedLines(text);
		int start = text.getOffsetAtLine(lines.x);
		int end = lineEndWithDelimiter(text, lines.y);
		// When the range ends at the end of the text, the start moves back to the end of the
		// previous line's content, so its delimiter is removed and no empty last line remains.
		if (end == text.getCharCount() && lines.x > 0)
			start = text.getOffsetAtLine(lines.x - 1) + text.getLine(lines.x - 1).length();
		text.replaceTextRange(start, end - start, "");
		text.setSelection(start);
	}
}
