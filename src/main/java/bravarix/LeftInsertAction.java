package bravarix;

import org.eclipse.swt.SWT;

/** Inserts the other pane's lines of the change at the caret below this pane's own lines of it. */
class LeftInsertAction extends LeftCopyAction {
	LeftInsertAction(SplitEditorView view, boolean leftSide, EditorPane pane, EditorPane otherPane, String name) {
		super(view, leftSide, pane, otherPane, name);
	}

	@Override
	int getKey() {
		return SWT.MOD1 | SWT.ALT | SWT.SHIFT | (leftSide ? SWT.ARROW_LEFT : SWT.ARROW_RIGHT);
	}

	@Override
	EditorPane getTarget() {
		return pane;
	}

	@Override
	void perform(DiffChange change) {
		DiffChange other = change.getCounterpart();
		pane.replaceLines(change.end, change.end, otherPane.getLinesText(other.start, other.end));
	}
}
