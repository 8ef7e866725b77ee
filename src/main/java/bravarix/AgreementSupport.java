package bravarix;

import org.jetbrains.annotations.NotNull;

import com.miratra.dock.gui.UiThread;

/**
 * Helper of a licence agreement page: reports whether the agreement may be accepted, and runs the licence request
 * in the background while the wizard shows the progress and takes no input.
 */
public abstract class AgreementSupport {
	private final Wizard wizard;
	private final MailSource mailSource;
	private boolean acceptable;

	/**
	 * @param scrollableAgreement  whether the agreement must be scrolled through before it may be accepted
	 * @param registrationOptional whether the page may be left without registering
	 */
	protected AgreementSupport(@NotNull final Wizard wizard, final boolean scrollableAgreement, final boolean registrationOptional, @NotNull final MailSource mailSource) {
		this.wizard = wizard;
		this.mailSource = mailSource;
		acceptable = !scrollableAgreement;
	}

	protected void onAgreementChanged(final boolean agreed) {
		acceptable = agreed;
	}

	/**
	 * Reports the state again, e.g. when the page is shown.
	 */
	public void refresh() {
		onAgreementChanged(acceptable);
	}

	public void runWithProgress(@NotNull final String title, @NotNull final String message, @NotNull final BackgroundTask task) {
		wizard.disableInput(title + ". " + message);
		mailSource.execute(() -> {
			final TaskCompletion completion = task.run(BlameOutput.DEFAULT, BlameOutput.DEFAULT);
			UiThread.runLater(() -> {
				if (completion != null) {
					completion.complete(wizard);
				} else {
					wizard.enableInput();
				}
			});
		});
	}
}
