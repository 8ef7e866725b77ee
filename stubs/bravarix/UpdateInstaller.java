/*
 * STAND-IN for the update installer, which is outside code: updates are staged in a cache directory under
 * the temp directory, no update is ever pending, the updater log gives no information and runUpdate
 * installs nothing (the caller then goes on itself).
 */
package bravarix;

import java.io.File;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UpdateInstaller {
	private final Executor executor;

	public UpdateInstaller(@NotNull Executor executor) {
		this.executor = executor;
	}

	@NotNull
	public static File getCacheDirectory() {
		return new File(System.getProperty("java.io.tmpdir"), "bravarix-updates");
	}

	/** A staged update is a non-empty "pending" directory; the stand-in never stages one. */
	public static boolean hasPendingUpdate(@NotNull File cacheRoot) {
		String[] staged = new File(cacheRoot, "pending").list();
		return staged != null && staged.length > 0;
	}

	@NotNull
	public static File prepareUpdateDir(@NotNull File cacheRoot) {
		File dir = new File(cacheRoot, "pending");
		dir.mkdirs();
		return dir;
	}

	/** @return null: there is no updater log to tell whether the automatic check stays on */
	@Nullable
	public static Boolean checkUpdaterLog(@NotNull File setupMarker, @NotNull File pendingUpdateDir) {
		return null;
	}

	/** @return false: nothing to install, the caller runs the continuation itself */
	public boolean runUpdate(@Nullable Object updateModel, @NotNull Runnable continuation, @NotNull BuildInfo build, @NotNull ErrorHandler owner) {
		executor.execute(() -> LoggerFactory.getLogger("bravarix.update").info("No update to install for " + build.getFullVersionString()));
		return false;
	}
}
