package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Whether and how the program can restart itself, e.g. after a new licence was stored.
 */
public interface PathFilter {
	boolean canRestart();

	@NotNull
	Runnable getRestartAction();
}
