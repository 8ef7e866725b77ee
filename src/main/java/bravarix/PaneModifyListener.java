package bravarix;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/** After an edit in an editable pane, recomputes the diff and shows it in both panes. */
class PaneModifyListener implements ModifyListener {
	private final SplitEditorView view;
	private final EditorPane pane;

	PaneModifyListener(SplitEditorView view, EditorPane pane) {
		this.view = view;
		this.pane = pane;
	}

	@Override
	public void modifyText(ModifyEvent event) {
		// Content set by the view itself comes with its own diff; only edits need a new one.
		if (!pane.getTextWidget().getEditable())
			return;
		view.refreshDisplayMode();
		view.refreshDiffModel();
		view.scrollUpdater.update();
	}
}
