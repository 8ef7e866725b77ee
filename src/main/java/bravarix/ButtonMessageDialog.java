/*
 * Base for error dialogs: the area shows the error icon above a wrapping label of the details, and
 * subclasses fill the button bar through their own createButtons, whose returned button becomes
 * the default. A button built from a label and a result code closes the dialog with that code, as
 * closeWith does.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A message box with details text and buttons of its own; a button with a result code closes it with that code.
 */
public abstract class ButtonMessageDialog extends BaseDialog {
	protected static final int ERROR_STYLE = SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM;

	private final String details;

	protected ButtonMessageDialog(final int style, @NotNull final String title, @NotNull final String message, @Nullable final String details, @Nullable final ErrorHandler owner) {
		super(style, title, message, owner);
		this.details = details;
	}

	/**
	 * @return the default button
	 */
	@Nullable
	protected abstract Button createButtons(@NotNull ButtonBar buttonBar, @Nullable ControlBinder scope);

	@NotNull
	@Override
	protected Control createDialogArea(@NotNull final Composite parent) {
		setIcon(parent.getDisplay().getSystemImage(SWT.ICON_ERROR));
		final Label label = new Label(parent, SWT.WRAP);
		// Null details give an empty label.
		label.setText(details != null ? details : "");
		return label;
	}

	@Override
	protected final void createButtons(@NotNull final ButtonBar buttonBar) {
		// The bar-level hook is final, so every subclass goes through the scoped variant; the
		// button it returns, possibly null, is handed to setDefaultButton.
		setDefaultButton(createButtons(buttonBar, ControlBinder.none()));
	}

	@NotNull
	protected Button addButton(@NotNull final Action action, @NotNull final ButtonType type, @NotNull final ButtonBar buttonBar, @Nullable final ControlBinder scope) {
		return buttonBar.addButton(action, type);
	}

	@NotNull
	protected Button addButton(@NotNull final String label, final int resultCode, @NotNull final ButtonType type, @NotNull final ButtonBar buttonBar, @Nullable final ControlBinder scope) {
		return addButton(new Action(label) {
			@Override
			protected void perform() {
				close(resultCode);
			}
		}, type, buttonBar, scope);
	}

	public void closeWith(final int resultCode) {
		close(resultCode);
	}
}
