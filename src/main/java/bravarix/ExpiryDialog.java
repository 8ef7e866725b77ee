/*
 * A modal warning dialog with a Download button that opens the given link in a browser and an Exit
 * button that closes with CANCEL. When mainExpired is set, it also adds a Continue button that
 * starts disabled and is handed to a ContinueCountdown. Pressing Continue writes true into the
 * caller's one-element array and then closes with OK, so the caller can read the choice after the
 * dialog closes.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.dock.gui.UiThread;

/**
 * Tells that this (beta) version expired and offers the download; while the version is still usable, Continue is
 * enabled after a countdown.
 */
final class ExpiryDialog extends BaseDialog {
	private final String message2;
	private final String url;
	private final boolean mainExpired;
	/**
	 * One-element array shared with the caller; only Continue sets its element, and nothing here
	 * resets it.
	 */
	private final boolean[] canContinue;
	Button continueButton;

	ExpiryDialog(@NotNull final BravaRixCommand owner, @NotNull final String title, @NotNull final String message1, @NotNull final String url, final boolean mainExpired,
	             @NotNull final String message2, @NotNull final boolean[] canContinue) {
		super(SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM, title, message1, UiThread.getContext().getErrorHandler());
		this.message2 = message2;
		this.url = url;
		this.mainExpired = mainExpired;
		this.canContinue = canContinue;
	}

	@NotNull
	@Override
	protected Control createDialogArea(@NotNull final Composite parent) {
		setIcon(parent.getDisplay().getSystemImage(SWT.ICON_WARNING));
		return ConfirmationDialog.createDetails(parent, message2);
	}

	@Override
	protected void createButtons(@NotNull final ButtonBar buttonBar) {
		// Download is the default button, so pressing Enter opens the browser rather than
		// continuing.
		setDefaultButton(buttonBar.addButton(new BrowserAction("Download", url, "Download", this) {
			@Override
			protected void perform() {
				openBrowser();
			}
		}, ButtonType.OTHER));
		if (mainExpired) {
			continueButton = buttonBar.addButton(new Action("Continue") {
				@Override
				protected void perform() {
					canContinue[0] = true;
					close(OK);
				}
			}, ButtonType.AFFIRMATION);
			// Starts disabled; the countdown gets the button, a 1000 ms step and the current time
			// as its start.
			continueButton.setEnabled(false);
			new ContinueCountdown(this, 1000, true, continueButton, System.currentTimeMillis());
		}
		buttonBar.addButton(new Action("Exit") {
			@Override
			protected void perform() {
				// Closes with CANCEL and leaves canContinue untouched.
				close(CANCEL);
			}
		}, ButtonType.CANCEL);
	}
}
