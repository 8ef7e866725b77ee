package bravarix;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import com.miratra.dock.gui.UiThread;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Controls the Help menu's debug logging switch and feedback state; the menu is refreshed on each change.
 */
final class LogMenuController {
	/**
	 * Where feedback is sent.
	 */
	interface FeedbackTarget {
		@NotNull
		URL getUrl();
	}

	/**
	 * The feedback server; the setting feedback.url replaces its address.
	 */
	static final FeedbackTarget SERVER = () -> {
		try {
			return new URL(Settings.getString("feedback.url", "http://www.vendor.example/bravarix/feedback"));
		} catch (final MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	};

	final FeedbackTarget feedback;
	final Refreshable refreshable;
	private final ErrorHandler owner;
	private boolean enabled;
	private int state;

	LogMenuController(@NotNull final FeedbackTarget feedback, @NotNull final Refreshable refreshable, @NotNull final ErrorHandler owner) {
		this.feedback = feedback;
		this.refreshable = refreshable;
		this.owner = owner;
	}

	static void setEnabled(@NotNull final LogMenuController controller, final boolean enabled) {
		controller.enabled = enabled;
		controller.refreshable.refresh();
	}

	boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param state 2 when the feedback was sent, -1 when sending failed
	 */
	void setState(final int state) {
		this.state = state;
		refreshable.refresh();
	}

	int getState() {
		return state;
	}

	@Nullable
	Shell getShell() {
		return owner.getShell();
	}

	/**
	 * Asks for the feedback in a form and posts it to the feedback server on the executor; a message box tells the
	 * result, then the state follows it.
	 */
	void sendFeedback(@NotNull final MailSource executor) {
		final Text[] text = new Text[1];
		final String[] feedbackText = new String[1];
		final BaseDialog form = new BaseDialog(SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE, "Send Feedback",
		                                       "Your feedback will be sent to " + ProductInfo.getFeedbackAddress() + ".", owner) {
			@NotNull
			@Override
			protected Control createDialogArea(@NotNull final Composite parent) {
				final Composite panel = new Composite(parent, SWT.NONE);
				panel.setLayout(new GridLayout());
				text[0] = new Text(panel, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
				final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
				data.widthHint = 400;
				data.heightHint = 150;
				text[0].setLayoutData(data);
				return panel;
			}

			@Override
			protected void okPressed() {
				feedbackText[0] = text[0].getText();
				super.okPressed();
			}
		};
		if (form.open() != BaseDialog.OK) {
			return;
		}
		executor.submit(() -> {
			IOException failure = null;
			try {
				BugReporter.post(feedback.getUrl(), feedbackText[0]);
			} catch (final IOException e) {
				failure = e;
			}
			final EdtAction followUp = new FeedbackCallback(this, owner).onResult(failure);
			UiThread.runLater(() -> followUp.runInEdt(owner));
		});
	}
}
