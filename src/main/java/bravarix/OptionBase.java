/*
 * Holds an immutable name for option constants and returns it both from getName and as the string
 * form.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The base of named option constants.
 */
public abstract class OptionBase {
	private final String name;

	protected OptionBase(@NotNull final String name) {
		this.name = name;
	}

	@NotNull
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
