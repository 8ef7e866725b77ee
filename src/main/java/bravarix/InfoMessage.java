/*
 * Holds two nullable values fixed at construction; equality and hashing cover both parts, so pairs
 * with equal parts are interchangeable as map keys.
 */
package bravarix;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * An immutable pair of two values; callers cast the parts to their types.
 */
public final class InfoMessage {
	private final Object first;
	private final Object second;

	public InfoMessage(@Nullable final Object first, @Nullable final Object second) {
		this.first = first;
		this.second = second;
	}

	public Object getFirst() {
		return first;
	}

	public Object getSecond() {
		return second;
	}

	public Object first() {
		return first;
	}

	public Object second() {
		return second;
	}

	/**
	 * Returns the first value, never the second.
	 */
	public Object getData() {
		return first;
	}

	@Override
	public boolean equals(final Object obj) {
		// A null argument fails instanceof and yields false.
		if (!(obj instanceof InfoMessage)) {
			return false;
		}
		final InfoMessage other = (InfoMessage) obj;
		return Objects.equals(first, other.first) && Objects.equals(second, other.second);
	}

	@Override
	public int hashCode() {
		return Objects.hash(first, second);
	}

	@Override
	public String toString() {
		// Null parts print as "null", e.g. (null, 3).
		return "(" + first + ", " + second + ")";
	}
}
