package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The step a background task leaves for the UI thread once it has ended.
 */
public interface TaskCompletion {
	void complete(@NotNull ErrorHandler parent);
}
