package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

/** Moves the caret line or the selected lines one line down (or up), keeping them selected. */
class MoveLinesDownAction extends EditorAction {
	private final int direction;

	static void install(QStyledText text) {
		text.bindKey(SWT.ALT | SWT.ARROW_DOWN, new MoveLinesDownAction(1));
	}

	MoveLinesDownAction(int direction) {
		this.direction = direction;
	}

	@Override
	protected boolean requiresEditable() {
		return true;
	}

	@Override
	protected void execute(StyledText text) {
		Point lines = selectedLines(text);
		int first = lines.x;
		int last = lines.y;
		if (first + direction < 0 || last + direction >= text.getLineCount())
			return;
		// The block swaps places with the line next to it in the direction of the move.
		int upperLine = direction < 0 ? first - 1 : first;
		int lowerLine = direction < 0 ? first : last + 1;
		int lowerEnd = direction < 0 ? last : last + 1;
		String delimiter = text.getLineDelimiter();
		int start = text.getOffsetAtLine(upperLine);
		int middle = text.getOffsetAtLine(lowerLine);
		int end = lineEndWithDelimiter(text, lowerEnd);
		String upper = text.getTextRange(start, middle - start);
		String lower = text.getTextRange(middle, end - middle);
		if (!lower.endsWith(delimiter)) {
			lower += delimiter;
			upper = upper.substring(0, upper.length() - delimiter.length());
		}
		text.replaceTextRange(start, end - start, lower + upper);
		int newFirst = first + direction;
		int newLast = last + direction;
		text.setSelection(text.getOffsetAtLine(newFirst), text.getOffsetAtLine(newLast) + text.getLine(newLast).length());
	}
}
