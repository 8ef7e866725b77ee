/*
 * Static checks that throw ActionException when a condition is false or a value is null. Every
 * alias routes to one of the check forms, so they all share the same exception type. report is the
 * only member that logs instead of throwing.
 */
package bravarix;

import org.jetbrains.annotations.Nullable;

/**
 * Always-on consistency checks: arguments often have side effects, so they are never compiled away.
 */
public final class Assertions {
	private Assertions() {
	}

	public static void check(final boolean condition) {
		if (!condition) {
			throw new ActionException("check failed");
		}
	}

	public static void check(final boolean condition, final String message) {
		if (!condition) {
			throw new ActionException(message);
		}
	}

	public static <T> T check(@Nullable final T value) {
		// Returns the value itself, so a check can sit directly inside an assignment.
		return check(value, "non-null value expected");
	}

	public static <T> T check(@Nullable final T value, final String message) {
		if (value == null) {
			throw new ActionException(message);
		}
		return value;
	}

	public static void assertTrue(final boolean condition) {
		check(condition);
	}

	public static void isTrue(final boolean condition) {
		check(condition);
	}

	public static <T> T checkNotNull(@Nullable final T value) {
		return check(value);
	}

	public static <T> T assertNotNull(@Nullable final T value) {
		return check(value);
	}

	public static <T> T notNull(@Nullable final T value) {
		return check(value);
	}

	public static <T> T nonNull(@Nullable final T value) {
		return check(value);
	}

	public static void checkEqual(final int expected, final int actual) {
		// For example, checkEqual(3, 2) fails with the message "3 expected, but was 2".
		check(expected == actual, expected + " expected, but was " + actual);
	}

	public static void assertEquals(final int expected, final int actual) {
		checkEqual(expected, actual);
	}

	public static void fail(final Throwable cause) {
		// Always throws, with the given cause wrapped in an ActionException.
		throw new ActionException(cause);
	}

	/**
	 * Logs an unexpected exception as an internal error without throwing.
	 */
	public static void report(final Throwable throwable) {
		LoggerFactory.getLogger("bravarix.internal").error("internal error", throwable);
	}
}
