package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;

/**
 * Key action of a diff pane that copies the change at the caret over the matching lines of the other
 * pane. The side flag picks the key: its arrow points to the other pane.
 */
class LeftCopyAction implements QStyledText.Action {
	final SplitEditorView view;
	final boolean leftSide;
	final EditorPane pane;
	final EditorPane otherPane;
	final String name;

	LeftCopyAction(SplitEditorView view, boolean leftSide, EditorPane pane, EditorPane otherPane, String name) {
		this.view = view;
		this.leftSide = leftSide;
		this.pane = pane;
		this.otherPane = otherPane;
		this.name = name;
	}

	int getKey() {
		return SWT.MOD1 | SWT.ALT | (leftSide ? SWT.ARROW_RIGHT : SWT.ARROW_LEFT);
	}

	/** The pane whose text the action changes. */
	EditorPane getTarget() {
		return otherPane;
	}

	void perform(DiffChange change) {
		view.copyChange(change, change.getCounterpart(), false);
	}

	@Override
	public boolean run(StyledText text, Event event) {
		DiffChange change = pane.getChangeAtCaret();
		if (change == null || !getTarget().getTextWidget().getEditable())
			return false;
		perform(change);
		return true;
	}
}
