package bravarix;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;

/** Scrolls the active pane to the position of the middle area's scroll bar; the other pane follows it. */
class ScrollWrapperListener implements Listener {
	private final SplitEditorView view;

	ScrollWrapperListener(SplitEditorView view) {
		this.view = view;
	}

	@Override
	public void handleEvent(Event event) {
		view.getActivePane().scrollToLine(((ScrollBar) event.widget).getSelection());
	}
}
