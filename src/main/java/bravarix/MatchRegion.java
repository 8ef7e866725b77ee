package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * A matched region between two token sequences: the aligned tokens of both sides (equal length, null
 * for a gap) and the inclusive token index ranges.
 */
public final class MatchRegion {

	@NotNull
	private final String[] firstLines;
	@NotNull
	private final String[] secondLines;
	private final int firstStart;
	private final int firstEnd;
	private final int secondStart;
	private final int secondEnd;
	private final int score;

	public MatchRegion(@NotNull String[] firstLines, @NotNull String[] secondLines, int firstStart, int firstEnd, int secondStart, int secondEnd, int score) {
		this.firstLines = firstLines;
		this.secondLines = secondLines;
		this.firstStart = firstStart;
		this.firstEnd = firstEnd;
		this.secondStart = secondStart;
		this.secondEnd = secondEnd;
		this.score = score;
	}

	@NotNull
	public String[] getFirstLines() {
		return firstLines;
	}

	@NotNull
	public String[] getSecondLines() {
		return secondLines;
	}

	public int getFirstStart() {
		return firstStart;
	}

	public int getFirstEnd() {
		return firstEnd;
	}

	public int getSecondStart() {
		return secondStart;
	}

	public int getSecondEnd() {
		return secondEnd;
	}

	@Override
	public String toString() {
		return "(" + firstStart + "," + firstEnd + ") - (" + secondStart + "," + secondEnd + ") score " + score;
	}
}
