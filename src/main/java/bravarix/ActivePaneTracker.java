package bravarix;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/** Remembers the active pane of a split editor: the left one at first, then the one that had focus last. */
public final class ActivePaneTracker {
	private final SplitEditorView owner;
	private EditorPane active;

	public ActivePaneTracker(SplitEditorView owner, EditorPane left, EditorPane right) {
		this.owner = owner;
		this.active = left;
		follow(left);
		follow(right);
	}

	private void follow(EditorPane pane) {
		pane.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent event) {
				active = pane;
			}
		});
	}

	public EditorPane getActive() {
		return active;
	}

	/** Makes the pane active without giving it focus. */
	public void setActive(EditorPane pane) {
		active = pane;
		owner.notifyGroupListeners();
	}
}
