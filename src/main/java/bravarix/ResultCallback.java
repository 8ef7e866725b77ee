package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the result of a {@link ModelTask} once its progress handle has completed.
 */
public interface ResultCallback {
	void onResult(@NotNull TaskResult result);
}
