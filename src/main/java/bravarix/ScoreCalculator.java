package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Scores token pairs and gaps for the token alignment with the chosen scoring function.
 */
public final class ScoreCalculator {

	@NotNull
	private final ScoringFunction function;

	public ScoreCalculator(@NotNull ScoringFunction function) {
		this.function = function;
	}

	public double score(@NotNull String a, @NotNull String b) {
		return function.match(a, b);
	}

	public double gap(@NotNull String token) {
		return function.gap(token);
	}
}
