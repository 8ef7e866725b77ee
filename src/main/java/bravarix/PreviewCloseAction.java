/*
 * Wraps the popup button's toggle action and returns focus to the given table's text widget
 * afterwards, but only when the blame text was the control that last lost focus.
 */
package bravarix;

import com.miratra.dock.gui.FocusUtil;

class PreviewCloseAction extends Action {
	final Action parentAction;
	final LineTable previewView;
	final BlamePreviewPopup popup;

	PreviewCloseAction(
			BlamePreviewPopup popup,
			String name,
			Action parentAction,
			LineTable previewView
	) {
		super(name);
		this.popup = popup;
		this.parentAction = parentAction;
		this.previewView = previewView;
	}

	@Override
	protected void perform() {
		// The flag is read before the wrapped action runs, because focus changes during that
		// action would rewrite it through the FocusOut filter.
		boolean shouldRedirectFocus = popup.focusInside;
		parentAction.perform();
		if (shouldRedirectFocus) {
			FocusUtil.refocus(previewView.getTextWidget());
		}
	}
}
