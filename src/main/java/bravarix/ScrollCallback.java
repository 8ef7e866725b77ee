package bravarix;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Told on each repaint of either pane: when the active pane has scrolled, the other pane is scrolled to
 * the matching line and the middle area is brought up to date.
 */
class ScrollCallback implements Listener {
	private final SplitEditorView view;
	private int lastTop = -1;

	ScrollCallback(SplitEditorView view) {
		this.view = view;
	}

	@Override
	public void handleEvent(Event event) {
		if (view.paneGroup == null)
			return;
		EditorPane active = view.getActivePane();
		StyledText text = active.getTextWidget();
		if (event.widget != text || text.getTopIndex() == lastTop)
			return;
		lastTop = text.getTopIndex();
		EditorPane other = active == view.leftPane ? view.rightPane : view.leftPane;
		other.scrollToLine(PaneLinker.mapLine(active.getChanges(), lastTop));
		view.scrollUpdater.update();
	}
}
