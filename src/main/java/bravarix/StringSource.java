/*
 * Reads by index straight from the wrapped string, so charAt throws for an index outside 0 to
 * length-1.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * A character source over a string.
 */
public final class StringSource {

	@NotNull
	private final String text;

	public StringSource(@NotNull String text) {
		this.text = text;
	}

	public int length() {
		return text.length();
	}

	public char charAt(int index) {
		return text.charAt(index);
	}
}
