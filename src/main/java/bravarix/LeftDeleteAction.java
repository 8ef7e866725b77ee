package bravarix;

import org.eclipse.swt.SWT;

/** Deletes this pane's lines of the change at the caret. */
class LeftDeleteAction extends LeftCopyAction {
	LeftDeleteAction(SplitEditorView view, boolean leftSide, EditorPane pane, EditorPane otherPane, String name) {
		super(view, leftSide, pane, otherPane, name);
	}

	@Override
	int getKey() {
		return SWT.MOD1 | SWT.ALT | SWT.DEL;
	}

	@Override
	EditorPane getTarget() {
		return pane;
	}

	@Override
	void perform(DiffChange change) {
		pane.replaceLines(change.start, change.end, "");
	}
}
