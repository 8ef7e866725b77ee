package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * The side-specific keys of a diff pane: primary+Down/Up go to the next/previous change, Alt with the
 * arrow towards the other pane switches to it. Consumed keys do not reach the text.
 */
class LeftPaneKeyHandler implements Listener {
	private final SplitEditorView view;
	private final EditorPane otherPane;
	private final boolean leftSide;

	LeftPaneKeyHandler(SplitEditorView view, EditorPane pane, EditorPane otherPane, EditorGroup group, boolean leftSide) {
		this.view = view;
		this.otherPane = otherPane;
		this.leftSide = leftSide;
	}

	@Override
	public void handleEvent(Event event) {
		int key = event.keyCode | event.stateMask & SWT.MODIFIER_MASK;
		if (key == (SWT.MOD1 | SWT.ARROW_DOWN) || key == (SWT.MOD1 | SWT.ARROW_UP)) {
			boolean next = event.keyCode == SWT.ARROW_DOWN;
			if (!view.isDiffVisible(next))
				view.showStatusMessage(next, "No more change.");
		}
		else if (key == (SWT.ALT | (leftSide ? SWT.ARROW_RIGHT : SWT.ARROW_LEFT))) {
			otherPane.focus();
		}
		else {
			return;
		}
		event.doit = false;
	}
}
