/*
 * Shows an information dialog whose button bar holds a browser button among the left-hand buttons
 * and an OK button as the default. show builds the dialog, queues the opening on the UI thread and
 * returns at once, so the caller can still register a handler with whenClosed; that handler then
 * receives the code returned by open. The details text is laid out by the same helper the
 * confirmation dialog uses.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.dock.gui.UiThread;

/**
 * A message dialog with an extra button that opens a URL in the browser; it opens later on the UI thread, and the
 * handler given to whenClosed runs when it closes.
 */
public final class BrowserDialog extends BaseDialog {
	private final String details;
	private final Action browserAction;
	private DialogResultHandler closeHandler;

	private BrowserDialog(@NotNull final String title, @NotNull final String message, @Nullable final String details, @NotNull final String buttonText,
	                      @NotNull final String url, @Nullable final ErrorHandler owner) {
		super(SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM, title, message, owner);
		this.details = details;
		// The dialog itself is passed as the error owner, so a failed browser launch is reported
		// over this dialog rather than over the caller's owner.
		browserAction = new BrowserAction(buttonText, url, title, this) {
			@Override
			protected void perform() {
				openBrowser();
			}
		};
	}

	@NotNull
	public static BrowserDialog show(@NotNull final String title, @NotNull final String message, @Nullable final String details, @NotNull final String buttonText,
	                                 @NotNull final String url, final boolean flag, @Nullable final ErrorHandler owner) {
		final BrowserDialog dialog = new BrowserDialog(title, message, details, buttonText, url, owner);
		UiThread.runLater(() -> {
			final int code = dialog.open();
			// closeHandler is read only after open returns, so a handler set at any time before
			// then is called; if none was set, the result code is dropped.
			if (dialog.closeHandler != null) {
				dialog.closeHandler.dialogClosed(code);
			}
		});
		return dialog;
	}

	public void whenClosed(@NotNull final DialogResultHandler handler) {
		closeHandler = handler;
	}

	@NotNull
	@Override
	protected Control createDialogArea(@NotNull final Composite parent) {
		setIcon(parent.getDisplay().getSystemImage(SWT.ICON_INFORMATION));
		return ConfirmationDialog.createDetails(parent, details);
	}

	@Override
	protected void createButtons(@NotNull final ButtonBar buttonBar) {
		buttonBar.addButton(browserAction, ButtonType.OTHER);
		setDefaultButton(buttonBar.addButton(getOkAction(), ButtonType.AFFIRMATION));
	}
}
