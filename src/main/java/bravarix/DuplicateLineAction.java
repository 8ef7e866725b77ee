package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

/** Inserts a copy of the caret line or of the selected lines below them and selects the copy. */
final class DuplicateLineAction extends EditorAction {
	static void install(QStyledText text) {
		text.bindKey(SWT.MOD1 | SWT.ALT | SWT.ARROW_DOWN, new DuplicateLineAction());
	}

	@Override
	protected boolean requiresEditable() {
		return true;
	}

	@Override
	protected void execute(StyledText text) {
		Point lines = selectedLines(text);
		int start = text.getOffsetAtLine(lines.x);
		int end = text.getOffsetAtLine(lines.y) + text.getLine(lines.y).length();
		String copy = text.getLineDelimiter() + text.getTextRange(start, end - start);
		text.replaceTextRange(end, 0, copy);
		text.setSelection(end + text.getLineDelimiter().length(), end + copy.length());
	}
}
