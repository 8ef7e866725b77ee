/*
 * Wraps an SWT check button as a field: the label is set once and each user toggle notifies the
 * field's listeners. setSelected sends no change notification, because SWT raises no Selection
 * event for state changed by code.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public class CheckBox extends AbstractField {
	public CheckBox(@NotNull final String label, @NotNull final Composite parent) {
		super(new Button(parent, SWT.CHECK));
		((Button) control).setText(label);
		control.addListener(SWT.Selection, e -> fireChanged());
	}

	public boolean isSelected() {
		return ((Button) control).getSelection();
	}

	public void setSelected(final boolean selected) {
		((Button) control).setSelection(selected);
	}

	@Override
	public void focus() {
		control.setFocus();
	}
}
