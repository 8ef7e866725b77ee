package bravarix;

import org.jetbrains.annotations.Nullable;

/**
 * An immutable triple of values; callers cast the parts to their types.
 */
public final class Triple {
	private final Object first;
	private final Object second;
	private final Object third;

	public Triple(@Nullable final Object first, @Nullable final Object second, @Nullable final Object third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public Object getFirst() {
		return first;
	}

	public Object getSecond() {
		return second;
	}

	public Object getThird() {
		return third;
	}
}
