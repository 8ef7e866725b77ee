/*
 * Builds a labelled pair of radio buttons inside the field's own composite and tells the field's
 * listeners whenever either button becomes the chosen one. The boolean given at creation decides
 * which button starts selected, and isSelected reads only the second button, so true always means
 * the second choice; focus goes to whichever button is currently chosen.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A labelled choice of two radio buttons, e.g. "At: (•) HEAD ( ) Commit"; selected means the second one is chosen.
 */
public final class BranchField extends AbstractField {
	private final Button firstButton;
	private final Button secondButton;

	private BranchField(@NotNull final String label, @NotNull final String firstChoice, @NotNull final String secondChoice, final boolean selected, @NotNull final Composite parent) {
		super(label, parent, 3);
		firstButton = createButton(firstChoice, !selected);
		secondButton = createButton(secondChoice, selected);
	}

	@NotNull
	public static BranchField create(@NotNull final String label, @NotNull final String firstChoice, @NotNull final String secondChoice, final boolean selected, @NotNull final Composite parent) {
		return new BranchField(label, firstChoice, secondChoice, selected, parent);
	}

	private Button createButton(final String text, final boolean selected) {
		final Button button = new Button((Composite) control, SWT.RADIO);
		button.setText(text);
		button.setSelection(selected);
		// SWT sends a Selection event to the radio button that loses its selection as well as to
		// the one that gains it, so this check makes each switch fire only once.
		button.addListener(SWT.Selection, e -> {
			if (button.getSelection()) {
				fireChanged();
			}
		});
		return button;
	}

	public boolean isSelected() {
		return secondButton.getSelection();
	}

	@Override
	public void focus() {
		(isSelected() ? secondButton : firstButton).setFocus();
	}
}
