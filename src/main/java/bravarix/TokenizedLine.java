package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The tokens of one line and the column where each starts.
 */
public final class TokenizedLine {

	@NotNull
	private final String[] tokens;
	@NotNull
	private final int[] offsets;

	public TokenizedLine(@NotNull String[] tokens, @NotNull int[] offsets) {
		this.tokens = tokens;
		this.offsets = offsets;
	}

	@NotNull
	public String[] getTokens() {
		return tokens;
	}

	@NotNull
	public int[] getOffsets() {
		return offsets;
	}
}
