/*
 * Actions added before the runtime shuts down run in the order of adding, on a single hook thread.
 * install registers that thread only once, so repeated calls add no second hook.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the shutdown actions and runs them from one shutdown hook of the runtime, once that is installed.
 */
public final class ShutdownHooks {
	private static final List<ShutdownAction> actions = new ArrayList<>();
	private static boolean installed;

	private ShutdownHooks() {
	}

	public static synchronized void add(@NotNull final ShutdownAction action) {
		actions.add(action);
	}

	public static synchronized void install() {
		if (installed) {
			return;
		}
		installed = true;
		Runtime.getRuntime().addShutdownHook(new Thread(ShutdownHooks::runAll, "shutdown"));
	}

	private static void runAll() {
		final List<ShutdownAction> toRun;
		synchronized (ShutdownHooks.class) {
			// Copies under the lock, so an add during shutdown can't disturb the loop.
			toRun = new ArrayList<>(actions);
		}
		for (final ShutdownAction action : toRun) {
			try {
				action.execute();
			}
			catch (RuntimeException e) {
				// One failing action is logged, and the rest still run.
				LoggerFactory.getLogger("bravarix.system").error("shutdown action failed", e);
			}
		}
	}
}
