package bravarix;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/** When the container's layout changes, updates the scroll area and tells the group listeners. */
class LayoutChangeListener implements Listener {
	private final SplitEditorView view;

	LayoutChangeListener(SplitEditorView view) {
		this.view = view;
	}

	@Override
	public void handleEvent(Event event) {
		view.scrollUpdater.update();
		view.notifyGroupListeners();
	}
}
