package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Common part of the form fields: the optional label, the change listeners (told the field) and enabling.
 */
abstract class AbstractField implements ValidatedField {
	private final List<EditorChangeListener> listeners = new ArrayList<>();
	protected final Control control;
	protected final Label label;

	/**
	 * A field without label whose control is the given one.
	 */
	AbstractField(@NotNull final Control control) {
		this.control = control;
		this.label = null;
	}

	/**
	 * A field in a composite of its own with the label ("label:") in the first of the given number of columns.
	 */
	AbstractField(@Nullable final String labelText, @NotNull final Composite parent, final int columns) {
		final Composite composite = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout(labelText != null ? columns : columns - 1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		control = composite;
		if (labelText != null) {
			label = new Label(composite, SWT.NONE);
			label.setText(labelText + ":");
			label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		} else {
			label = null;
		}
	}

	@Override
	public void addChangeListener(@NotNull final EditorChangeListener listener) {
		listeners.add(listener);
	}

	protected void fireChanged() {
		for (final EditorChangeListener listener : new ArrayList<>(listeners)) {
			listener.editorChanged(this);
		}
	}

	@NotNull
	@Override
	public Control getControl() {
		return control;
	}

	/**
	 * Adds the label to the group of labels that the dialog gives one width.
	 */
	public void setLabelGroup(@NotNull final List<Control> labelGroup) {
		if (label != null) {
			labelGroup.add(label);
		}
	}

	public void register(@NotNull final ControlBinder binder) {
		binder.add(this);
	}

	public void setEnabled(final boolean enabled) {
		control.setEnabled(enabled);
		if (control instanceof Composite) {
			for (final Control child : ((Composite) control).getChildren()) {
				child.setEnabled(enabled);
			}
		}
	}
}
