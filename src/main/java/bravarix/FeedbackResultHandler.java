package bravarix;

import java.io.IOException;

import org.jetbrains.annotations.Nullable;

/** Callback of the feedback sender: returns the follow-up to run on the UI thread. */
public interface FeedbackResultHandler {
	/**
	 * @param exception null when the feedback was sent
	 */
	EdtAction onResult(@Nullable IOException exception);
}
