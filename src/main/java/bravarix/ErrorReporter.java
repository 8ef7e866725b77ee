package bravarix;

import com.miratra.dock.gui.UiThread;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reports a failed git or file operation: logs it and shows an error message box on the UI thread.
 */
public final class ErrorReporter {
	private static final Logger LOG = LoggerFactory.getLogger("bravarix.error");

	private ErrorReporter() {
	}

	/**
	 * @param withStackTrace whether the log gets the stack trace too
	 */
	public static void report(@NotNull final Exception e, final boolean withStackTrace, @Nullable final ErrorHandler owner) {
		if (withStackTrace) {
			LOG.error(e.getMessage(), e);
		} else {
			LOG.warn(e.getMessage());
		}
		final Throwable cause = e.getCause();
		final String details = cause != null && cause != e && cause.getMessage() != null ? cause.getMessage() : null;
		UiThread.runLater(() -> Dialogs.showError("Error", String.valueOf(e.getMessage()), details, false, owner));
	}
}
