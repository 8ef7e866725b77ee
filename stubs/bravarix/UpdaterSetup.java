/*
 * STAND-IN for the external updater component, which is not part of this program: it only logs the build
 * the updater would be set up for.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public final class UpdaterSetup {
	private UpdaterSetup() {
	}

	public static void start(@NotNull BuildInfo build, @NotNull Logger log, @NotNull String updaterName) {
		log.info(updaterName + " stand-in: no updater is installed for " + build.getFullVersionString());
	}
}
