package bravarix;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/** After an edit in the right pane, tells the toolbar whether the sides still differ. */
class RightPaneModifyListener implements ModifyListener {
	private final SplitEditorView view;

	RightPaneModifyListener(SplitEditorView view) {
		this.view = view;
	}

	@Override
	public void modifyText(ModifyEvent event) {
		if (view.rightPane.getTextWidget().getEditable())
			view.toolbar.setChangesPresent(view.hasChanges());
	}
}
