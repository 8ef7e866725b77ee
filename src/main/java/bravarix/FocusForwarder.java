package bravarix;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/** When a pane gains focus (and so becomes the active one), updates the toolbar and scroll area and tells the group listeners. */
class FocusForwarder extends FocusAdapter {
	private final SplitEditorView view;

	FocusForwarder(SplitEditorView view) {
		this.view = view;
	}

	@Override
	public void focusGained(FocusEvent event) {
		view.toolbar.update();
		view.scrollUpdater.update();
		view.notifyGroupListeners();
	}
}
