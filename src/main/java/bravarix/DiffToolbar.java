/*
 * Shows a one-line status label that joins whether the sides differ with the active pane's name.
 * setChangesPresent and the group listener each store their part, then rebuild the whole text
 * through update.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/** Status strip of the split editor: whether the sides differ and which pane is active. */
public class DiffToolbar {
	private final Composite composite;
	private final Label status;
	private final DisplaySettings settings;
	private boolean changesPresent;
	private String activeName;

	public DiffToolbar(EditorPane left, EditorPane right, Composite parent, DisplaySettings settings) {
		this.settings = settings;
		composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		status = new Label(composite, SWT.NONE);
		status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The left pane's name shows until the first group event replaces it.
		activeName = left.getName();
		update();
	}

	public Control getControl() {
		return composite;
	}

	public GroupListener createGroupListener(ActivePaneTracker tracker) {
		// Each group event reads the tracker's active pane anew, so the label follows whichever
		// pane the tracker reports.
		return group -> {
			activeName = tracker.getActive().getName();
			update();
		};
	}

	public void setFont(Font font) {
		status.setFont(font);
		composite.layout();
	}

	public void update() {
		String text = changesPresent ? "The files differ." : "No differences.";
		// Without an active name only the difference sentence shows.
		status.setText(activeName != null ? text + " Active side: " + activeName + "." : text);
		// A null foreground returns the label to its default colour when the sides are equal.
		status.setForeground(changesPresent ? settings.markerColor : null);
	}

	public void setChangesPresent(boolean changesPresent) {
		this.changesPresent = changesPresent;
		update();
	}
}
