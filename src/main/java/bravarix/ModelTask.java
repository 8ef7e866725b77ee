package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A cancellable model computation; its result goes to a ResultCallback.
 */
public interface ModelTask {
	@Nullable
	TaskResult run(@NotNull TaskContext context, @NotNull ProgressHandle progress);
}
