package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The string id of a command, e.g. "edit-copy"; key of its descriptor, key stroke and registered action.
 */
public final class ActionId {
	private final String value;

	private ActionId(@NotNull final String value) {
		this.value = value;
	}

	@NotNull
	public static ActionId of(@NotNull final String value) {
		return new ActionId(value);
	}

	@NotNull
	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(final Object o) {
		return o instanceof ActionId && value.equals(((ActionId) o).value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		return value;
	}
}
