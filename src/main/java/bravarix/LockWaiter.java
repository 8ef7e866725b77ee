package bravarix;

/**
 * Sleeps for fractional seconds; an interrupt ends the sleep early and stays set on the thread.
 */
public final class LockWaiter {
	private LockWaiter() {
	}

	public static void sleep(final double seconds) {
		try {
			Thread.sleep((long) (seconds * 1000));
		}
		catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static void pause(final double seconds) {
		sleep(seconds);
	}
}
