/*
 * Binds MOD1+L to an action that selects from the start of line lines.x through the end of line
 * lines.y, including its delimiter.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

/** Extends the selection to whole lines, including the last line's delimiter. */
final class SelectLineAction extends EditorAction {
	static void install(QStyledText text) {
		text.bindKey(SWT.MOD1 | 'l', new SelectLineAction());
	}

	@Override
	protected boolean requiresEditable() {
		// Runs in read-only text as well.
		return false;
	}

	@Override
	protected void execute(StyledText text) {
		Point lines = selectedLines(text);
		text.setSelection(text.getOffsetAtLine(lines.x), lineEndWithDelimiter(text, lines.y));
	}
}
