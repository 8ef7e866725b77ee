/*
 * Lays out dialog buttons in a single grid row that grows by one column per button, with a
 * stretching empty label dividing the left group from the right group. Each button is bound to an
 * Action: it shows the action's name and enabled state, runs the action when selected, and removes
 * its observer from the action when disposed.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * The button row of a dialog: a push button per action, its text and enabled state following the action. Other
 * buttons go left; affirmative and cancel buttons go right in the platform's order.
 */
public final class ButtonBar {
	private final Composite composite;
	private final Label filler;

	ButtonBar(@NotNull final Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		final GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 10;
		composite.setLayout(layout);
		// The filler grabs the spare width, so buttons moved above it sit at the left and buttons
		// created after it sit at the right.
		filler = new Label(composite, SWT.NONE);
		filler.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	@NotNull
	public Button addButton(@NotNull final Action action, @NotNull final ButtonType type) {
		final Button button = new Button(composite, SWT.PUSH);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		((GridLayout) composite.getLayout()).numColumns++;
		place(button, type);
		update(button, action);
		final ActionObserver observer = property -> {
			if (!button.isDisposed()) {
				update(button, action);
			}
		};
		action.addObserver(observer);
		// Removing the observer on dispose stops the action from holding on to the disposed
		// button.
		button.addListener(SWT.Dispose, e -> action.removeObserver(observer));
		button.addListener(SWT.Selection, e -> action.run());
		return button;
	}

	private void place(final Button button, final ButtonType type) {
		button.setData(type);
		if (type == ButtonType.OTHER) {
			button.moveAbove(filler);
			return;
		}
		// Only the type the platform places first is moved; the other right-hand type stays
		// appended at the end. With dismissal alignment LEFT, an affirmation button added after a
		// cancel button moves in front of it.
		final ButtonType first = composite.getDisplay().getDismissalAlignment() == SWT.LEFT ? ButtonType.AFFIRMATION : ButtonType.CANCEL;
		if (type != first) {
			return;
		}
		for (final Control child : composite.getChildren()) {
			if (child != button && child.getData() != null && child.getData() != first && child.getData() != ButtonType.OTHER) {
				button.moveAbove(child);
				return;
			}
		}
	}

	private static void update(final Button button, final Action action) {
		final String name = action.getName();
		button.setText(name != null ? name : "");
		button.setEnabled(action.isEnabled());
		final GridData data = (GridData) button.getLayoutData();
		// Buttons get a width of at least 80 pixels, or their natural width if that is larger,
		// recomputed whenever the action's name changes.
		data.widthHint = Math.max(80, button.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		button.getParent().layout();
	}
}
