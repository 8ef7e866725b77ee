package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Records the running build once logging and the temp directory are set up.
 */
public final class AppStartup {
	private static BuildInfo runningBuild;

	private AppStartup() {
	}

	public static void initialize(@NotNull final BuildInfo buildInfo) {
		runningBuild = buildInfo;
		LoggerFactory.getLogger("bravarix.startup").info("started " + buildInfo.getFullVersionString());
	}
}
