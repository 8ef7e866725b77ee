package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Restarts the program: closes the user interface properly, then runs the restart action.
 */
public interface RestartLauncher {
	void launch(@NotNull Runnable restartCallback);
}
