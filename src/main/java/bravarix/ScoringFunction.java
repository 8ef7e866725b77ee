package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Alignment scores of tokens for origin matching.
 */
public interface ScoringFunction {

	/** Positive when the tokens are equal, the mismatch penalty otherwise. */
	double match(@NotNull String a, @NotNull String b);

	/** The penalty of leaving a token unaligned. */
	double gap(@NotNull String token);
}
