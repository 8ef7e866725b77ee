/*
 * A form field of radio buttons in one row, kept as two parallel lists so that button i stands for
 * value i. Each added option widens the field's grid by one column. Selecting a button fires the
 * field's change notification. getSelected and setSelected map between the selected button and its
 * value.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled row of radio buttons whose value is the selected option's object; the first option starts selected.
 */
public final class OptionGroup extends AbstractField {
	private final List<Button> buttons = new ArrayList<>();
	private final List<Object> values = new ArrayList<>();

	private OptionGroup(@NotNull final String label, @NotNull final Composite parent) {
		super(label, parent, 1);
	}

	@NotNull
	public static OptionGroup create(@NotNull final String label, @NotNull final Composite parent) {
		return new OptionGroup(label, parent);
	}

	public void addOption(@NotNull final String text, @Nullable final Object value) {
		// Relies on the base class's control being a Composite with a GridLayout. The layout gains
		// one column so the new button sits beside the others.
		final Composite composite = (Composite) control;
		((GridLayout) composite.getLayout()).numColumns++;
		final Button button = new Button(composite, SWT.RADIO);
		button.setText(text);
		// Only the first option added starts selected, because the list is empty just for it.
		button.setSelection(buttons.isEmpty());
		button.addListener(SWT.Selection, e -> {
			// SWT also sends Selection to the button being deselected, so checking the state fires
			// the change once per switch, from the newly selected button.
			if (button.getSelection()) {
				fireChanged();
			}
		});
		buttons.add(button);
		values.add(value);
	}

	@Nullable
	public Object getSelected() {
		for (int i = 0; i < buttons.size(); i++) {
			if (buttons.get(i).getSelection()) {
				return values.get(i);
			}
		}
		return null;
	}

	public void setSelected(@Nullable final Object value) {
		for (int i = 0; i < buttons.size(); i++) {
			// A value that matches no option clears every button, and getSelected then returns
			// null. With duplicate values, every matching button is selected and getSelected
			// returns the first.
			buttons.get(i).setSelection(Objects.equals(values.get(i), value));
		}
	}

	@Override
	public void focus() {
		for (final Button button : buttons) {
			if (button.getSelection()) {
				// Only a selected button takes the focus; with none selected, nothing is focused.
				button.setFocus();
			}
		}
	}
}
