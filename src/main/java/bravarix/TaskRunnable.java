/*
 * Logs, when run, how many repositories are in the list it was given, which it keeps by reference
 * rather than copying.
 */
package bravarix;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A background job over a list of repositories.
 */
public final class TaskRunnable implements Runnable {
	private final List repositories;

	public TaskRunnable(@NotNull final List repositories, @NotNull final Preferences preferences) {
		this.repositories = repositories;
	}

	@Override
	public void run() {
		LoggerFactory.getLogger("bravarix.system").info("background job over " + repositories.size() + " repositories");
	}
}
