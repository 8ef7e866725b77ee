/*
 * Shows a modal question dialog with a message, a wrapped details text and two buttons. The
 * affirmative button closes the dialog with YES, the other with CANCEL. The short constructor
 * fills in the question type and the localized cancel label. The dialog area sets the icon from
 * the type and adds the details panel built by createDetails.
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
import org.jetbrains.annotations.Nullable;

/**
 * A question with an affirmative button, which closes the dialog with {@link #YES}, and a cancel button.
 */
public final class ConfirmationDialog extends BaseDialog {
	private final MessageType type;
	private final String details;
	private final String okLabel;
	private final String cancelLabel;
	private final boolean affirmativeDefault;

	/**
	 * @param affirmativeDefault whether the affirmative button is the default one
	 * @param context            not used (the callers pass null)
	 */
	public ConfirmationDialog(@NotNull final String title, @NotNull final String message, @Nullable final String details, @NotNull final String okLabel,
	                          final boolean affirmativeDefault, @Nullable final Object context, @Nullable final ErrorHandler owner) {
		// The context is passed on unchanged; the full constructor does not store it.
		this(MessageType.QUESTION, title, message, details, okLabel, I18n.cancelLabel(), affirmativeDefault, context, owner);
	}

	public ConfirmationDialog(@NotNull final MessageType type, @NotNull final String title, @NotNull final String message, @Nullable final String details,
	                          @NotNull final String okLabel, @NotNull final String cancelLabel, final boolean affirmativeDefault, @Nullable final Object context,
	                          @Nullable final ErrorHandler owner) {
		super(SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM, title, message, owner);
		this.type = type;
		this.details = details;
		this.okLabel = okLabel;
		this.cancelLabel = cancelLabel;
		this.affirmativeDefault = affirmativeDefault;
	}

	@NotNull
	@Override
	protected Control createDialogArea(@NotNull final Composite parent) {
		// Only INFO shows the information icon; every other message type shows the question icon.
		setIcon(parent.getDisplay().getSystemImage(type == MessageType.INFO ? SWT.ICON_INFORMATION : SWT.ICON_QUESTION));
		return createDetails(parent, details);
	}

	/**
	 * The wrapped details text of a message dialog.
	 */
	@NotNull
	static Control createDetails(@NotNull final Composite parent, @Nullable final String details) {
		final Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout());
		final Label label = new Label(panel, SWT.WRAP);
		final GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		// The width hint makes the wrapping label break lines at about 400 pixels instead of
		// widening the dialog to fit one long line.
		data.widthHint = 400;
		label.setLayoutData(data);
		// Null details give an empty label, so the panel is still created.
		label.setText(details != null ? details : "");
		return panel;
	}

	@Override
	protected void createButtons(@NotNull final ButtonBar buttonBar) {
		final Button okButton = buttonBar.addButton(new Action(okLabel) {
			@Override
			protected void perform() {
				close(YES);
			}
		}, ButtonType.AFFIRMATION);
		final Button cancelButton = buttonBar.addButton(new Action(cancelLabel) {
			@Override
			protected void perform() {
				close(CANCEL);
			}
		}, ButtonType.CANCEL);
		// The default button is the one the Return key triggers, so choosing cancel here keeps a
		// stray Return from confirming.
		setDefaultButton(affirmativeDefault ? okButton : cancelButton);
	}
}
