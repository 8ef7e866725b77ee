package bravarix;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * The single-instance lock on the "_lock_" file; false while another instance holds it.
 */
public final class InstanceLock extends FileLock {
	public InstanceLock(@NotNull final File lockFile) {
		super(lockFile);
	}

	public boolean acquire(final boolean wait) {
		return acquire(wait, false);
	}

	/**
	 * @param wait  whether to wait a moment for an instance that is shutting down
	 * @param retry whether to try once more after that wait
	 */
	public boolean acquire(final boolean wait, final boolean retry) {
		if (tryLock(false)) {
			return true;
		}
		if (wait && retry) {
			LockWaiter.pause(1.0);
			return tryLock(false);
		}
		return false;
	}
}
