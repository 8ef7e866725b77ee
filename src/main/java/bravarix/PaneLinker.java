package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ScrollBar;

/** Couples the two panes of a split editor: horizontal scrolling and the mapping of lines between them. */
final class PaneLinker {
	private PaneLinker() {
	}

	static void link(EditorPane left, EditorPane right) {
		follow(left.getTextWidget().getHorizontalBar(), right);
		follow(right.getTextWidget().getHorizontalBar(), left);
	}

	private static void follow(ScrollBar bar, EditorPane other) {
		bar.addListener(SWT.Selection, event -> other.getTextWidget().setHorizontalPixel(bar.getSelection()));
	}

	/** The line of the other side that matches the line, given this side's changes. */
	static int mapLine(ChangeList changes, int line) {
		int delta = 0;
		for (DiffChange change : changes) {
			DiffChange other = change.getCounterpart();
			if (line < change.start)
				break;
			if (line < change.end)
				return Math.min(other.start + line - change.start, Math.max(other.start, other.end - 1));
			delta = other.end - change.end;
		}
		return line + delta;
	}
}
