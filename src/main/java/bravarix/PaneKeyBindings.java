package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Listener;

/** The keys every diff pane has: Escape drops the selection. */
final class PaneKeyBindings {
	private PaneKeyBindings() {
	}

	static Listener create(EditorPane pane) {
		return event -> {
			if (event.doit && event.keyCode == SWT.ESC && pane.getSelection() != null) {
				pane.setSelection(null, false);
				event.doit = false;
			}
		};
	}
}
