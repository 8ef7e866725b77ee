package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * A reading position over a character source; the tokenizer re-points it at each line.
 */
public final class SourceBuffer {

	@NotNull
	private StringSource source;
	private int position;

	public SourceBuffer(@NotNull StringSource source) {
		this.source = source;
	}

	public void reset(@NotNull StringSource source) {
		this.source = source;
		position = 0;
	}

	public boolean hasNext() {
		return position < source.length();
	}

	public char peek() {
		return source.charAt(position);
	}

	public char next() {
		return source.charAt(position++);
	}

	public int getPosition() {
		return position;
	}
}
