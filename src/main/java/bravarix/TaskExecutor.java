/*
 * Runs background tasks, by submit or execute, and plain runnables.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public interface TaskExecutor {
	void submit(@NotNull BackgroundTask task);

	void execute(@NotNull BackgroundTask task);

	void execute(@NotNull Runnable runnable);
}
