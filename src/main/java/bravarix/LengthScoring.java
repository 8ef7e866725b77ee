package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Scores by token length: an equal token scores its length, a mismatch or a gap costs the penalty per
 * character, so long matched runs weigh most.
 */
public final class LengthScoring implements ScoringFunction {

	private final int penalty;

	public LengthScoring(int penalty) {
		this.penalty = penalty;
	}

	@Override
	public double match(@NotNull String a, @NotNull String b) {
		return a.equals(b) ? a.length() : penalty * Math.max(a.length(), b.length());
	}

	@Override
	public double gap(@NotNull String token) {
		return penalty * token.length();
	}
}
