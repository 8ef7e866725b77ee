package bravarix;

import java.util.Arrays;

import org.jetbrains.annotations.Nullable;

/**
 * Comparison helpers for sorting: natural order with null first, and the sort direction.
 */
public final class ByteArrays {
	private ByteArrays() {
	}

	@SuppressWarnings("unchecked")
	public static <T extends Comparable> int compare(@Nullable final T a, @Nullable final T b) {
		if (a == null || b == null) {
			return compareObjects(a, b);
		}
		return a.compareTo(b);
	}

	/**
	 * Orders null before any value; two values, or two nulls, are equal.
	 */
	public static int compareObjects(@Nullable final Object a, @Nullable final Object b) {
		if (a == null) {
			return b == null ? 0 : -1;
		}
		return b == null ? 1 : 0;
	}

	public static boolean equal(@Nullable final byte[] a, @Nullable final byte[] b) {
		return Arrays.equals(a, b);
	}

	public static int applyOrder(final int cmp, final boolean startAtGreatest) {
		return startAtGreatest ? -cmp : cmp;
	}

	public static int applyDirection(final int cmp, final boolean ascending) {
		return applyOrder(cmp, !ascending);
	}
}
