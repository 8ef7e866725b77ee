package bravarix;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/** Brings the middle scroll area and the pane layout up to date when the left pane is resized. */
class LeftPaneResizeListener implements Listener {
	private final SplitEditorView view;

	LeftPaneResizeListener(SplitEditorView view) {
		this.view = view;
	}

	@Override
	public void handleEvent(Event event) {
		view.scrollUpdater.update();
		view.paneGroup.layout();
	}
}
