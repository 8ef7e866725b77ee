package bravarix;

/**
 * One choosable logging option and the value it stores.
 */
public final class LogOption {
	private final Object value;

	public LogOption(final Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
