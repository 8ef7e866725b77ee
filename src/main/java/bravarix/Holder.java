package bravarix;

import org.jetbrains.annotations.Nullable;

/**
 * A mutable box for a value that is set inside a block and read after it; null until set.
 */
public final class Holder {
	private Object value;

	public void set(@Nullable final Object value) {
		this.value = value;
	}

	@Nullable
	public Object get() {
		return value;
	}
}
