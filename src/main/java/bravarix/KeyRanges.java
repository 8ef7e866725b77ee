package bravarix;

public final class KeyRanges {
	private KeyRanges() {
	}

	/**
	 * Whether min <= value <= max.
	 */
	public static boolean inRange(final int min, final int value, final int max) {
		return min <= value && value <= max;
	}

	/**
	 * Whether min <= value < max, as for a coordinate within a size.
	 */
	public static boolean isInRange(final long min, final long value, final long max) {
		return min <= value && value < max;
	}

	public static int clamp(final int min, final int value, final int max) {
		return Math.max(min, Math.min(value, max));
	}
}
