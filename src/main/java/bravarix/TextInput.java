package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled single-line text field.
 */
public class TextInput extends AbstractField {
	private final Text text;

	public TextInput(@Nullable final String label, final boolean password, @NotNull final Composite parent) {
		super(label, parent, 2);
		text = new Text((Composite) control, SWT.BORDER | SWT.SINGLE | (password ? SWT.PASSWORD : SWT.NONE));
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.addListener(SWT.Modify, e -> fireChanged());
		setColumns(20);
	}

	/**
	 * Sizes the text for the given number of average characters.
	 */
	public void setColumns(final int columns) {
		final GC gc = new GC(text);
		final int charWidth = (int) Math.ceil(gc.getFontMetrics().getAverageCharacterWidth());
		gc.dispose();
		((GridData) text.getLayoutData()).widthHint = columns * charWidth;
	}

	/**
	 * Lets the text take all width the field gets.
	 */
	public void setFullWidth() {
		((GridData) text.getLayoutData()).widthHint = SWT.DEFAULT;
	}

	/**
	 * @return the text, null when empty
	 */
	@Nullable
	public String getText() {
		final String value = text.getText();
		return value.isEmpty() ? null : value;
	}

	/**
	 * @return the trimmed text, null when blank
	 */
	@Nullable
	public String getNonEmptyText() {
		final String value = text.getText().trim();
		return value.isEmpty() ? null : value;
	}

	public void setText(@Nullable final String value) {
		text.setText(value != null ? value : "");
	}

	public void attach(@NotNull final ControlBinder scope) {
		register(scope);
	}

	@Override
	public void focus() {
		text.setFocus();
	}
}
