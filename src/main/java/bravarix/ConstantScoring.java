/*
 * Scores token alignments with three fixed values: match for equal tokens, mismatch otherwise, and
 * gap for any skipped token.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Fixed scores, independent of token length.
 */
public final class ConstantScoring implements ScoringFunction {

	private final int match;
	private final int mismatch;
	private final int gap;

	public ConstantScoring(int match, int mismatch, int gap) {
		this.match = match;
		this.mismatch = mismatch;
		this.gap = gap;
	}

	@Override
	public double match(@NotNull String a, @NotNull String b) {
		// Equality is exact and case-sensitive: with (2, -1, -2), "a" against "a" scores 2.0 and
		// "a" against "A" scores -1.0.
		return a.equals(b) ? match : mismatch;
	}

	@Override
	public double gap(@NotNull String token) {
		return gap;
	}
}
