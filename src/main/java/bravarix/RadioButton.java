/*
 * Wraps an SWT radio Button as an AbstractField that fires a change on each selection event and
 * reports whether it is checked.
 */
package bravarix;

import com.miratra.dock.gui.RadioGroup;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A labelled radio button; the radio buttons of one parent exclude each other.
 */
public class RadioButton extends AbstractField {
	public RadioButton(@NotNull final String label, @NotNull final RadioGroup group, @NotNull final Composite parent) {
		super(new Button(parent, SWT.RADIO));
		((Button) control).setText(label);
		// SWT sends Selection both to the radio button being checked and to the one being
		// unchecked, so listeners hear of either change.
		control.addListener(SWT.Selection, e -> fireChanged());
	}

	public static void setEnabled(final boolean enabled, @NotNull final RadioButton... buttons) {
		for (final RadioButton button : buttons) {
			button.setEnabled(enabled);
		}
	}

	public boolean isSelected() {
		return ((Button) control).getSelection();
	}

	@Override
	public void focus() {
		control.setFocus();
	}
}
