package bravarix;

/**
 * The logging preferences: the value of the chosen log option.
 */
public final class LogPreferences {
	private final Store store = new Store();

	public Store getStore() {
		return store;
	}

	public static final class Store {
		private Object value;

		public void put(final Object value) {
			this.value = value;
		}

		public Object get() {
			return value;
		}
	}
}
