package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Line equality for diffs: optionally ignoring changes in the amount of whitespace, leading and
 * trailing whitespace, and case. Equal lines have equal hashes.
 */
public final class TextComparator {

	private final boolean ignoreWhitespaceChange;
	private final boolean ignoreLeadingTrailingWhitespace;
	private final boolean ignoreCase;

	public TextComparator(boolean ignoreWhitespaceChange, boolean ignoreLeadingTrailingWhitespace, boolean ignoreCase) {
		this.ignoreWhitespaceChange = ignoreWhitespaceChange;
		this.ignoreLeadingTrailingWhitespace = ignoreLeadingTrailingWhitespace;
		this.ignoreCase = ignoreCase;
	}

	public boolean equals(@NotNull String a, @NotNull String b) {
		return normalize(a).equals(normalize(b));
	}

	public int hash(@NotNull String line) {
		return normalize(line).hashCode();
	}

	@NotNull
	private String normalize(@NotNull String line) {
		if (ignoreLeadingTrailingWhitespace) {
			line = line.strip();
		}
		if (ignoreWhitespaceChange) {
			line = line.replaceAll("\\s+", " ");
		}
		return ignoreCase ? line.toLowerCase() : line;
	}
}
