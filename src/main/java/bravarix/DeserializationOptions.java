package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * How a settings document is read: by default an object of an unknown element type is skipped (its default is kept).
 */
public final class DeserializationOptions {
	final boolean ignoreUnknownTypes;

	private DeserializationOptions(boolean ignoreUnknownTypes) {
		this.ignoreUnknownTypes = ignoreUnknownTypes;
	}

	@NotNull
	public static DeserializationOptions create() {
		return new DeserializationOptions(true);
	}
}
