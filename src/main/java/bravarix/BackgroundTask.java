package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A unit of work run off the UI thread. An implementation overrides one of the two run methods.
 */
public interface BackgroundTask {
	default String getName() {
		return getClass().getSimpleName();
	}

	default void run(@NotNull final BlameOutput output) {
		run(output, output);
	}

	/**
	 * @return the step the runner then calls on the UI thread, or null
	 */
	@Nullable
	default TaskCompletion run(@NotNull final BlameOutput monitor, @NotNull final BlameOutput output) {
		run(output);
		return null;
	}
}
