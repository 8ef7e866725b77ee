package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A push button below a view that runs a MenuAction; a hideable button is hidden while the action is
 * not available.
 */
public abstract class ActionButton {
	private final Button button;
	private final boolean hideable;
	private final MenuAction action;

	protected ActionButton(@NotNull String label, boolean hideable, @NotNull MenuAction action, @NotNull Composite parent) {
		this.hideable = hideable;
		this.action = action;
		button = new Button(parent, SWT.PUSH);
		button.setText(label);
		button.addListener(SWT.Selection, event -> action.run());
	}

	/** Whether the action is available in the current state of the window. */
	protected abstract boolean isAvailable();

	/** Shows, hides and enables the button after a change of the window's state. */
	protected void update() {
		if (button.isDisposed()) {
			return;
		}
		boolean visible = !hideable || isAvailable();
		button.setVisible(visible);
		if (button.getLayoutData() instanceof GridData data) {
			data.exclude = !visible;
		}
		button.setEnabled(action.isEnabled());
		button.getParent().layout(true);
	}

	public Control getControl() {
		return button;
	}

	public boolean isHidden() {
		return !button.getVisible();
	}

	public void setLabel(@NotNull String label) {
		button.setText(label);
		button.getParent().layout(true);
	}
}
