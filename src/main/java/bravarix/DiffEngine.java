/*
 * Finds aligned regions between two token arrays by Smith-Waterman local alignment, with scores
 * from the ScoreCalculator. compare calls align repeatedly and shares two used-token masks between
 * the passes. It stops when no region scores above zero, or after one region, or after MAX_REGIONS
 * when all regions are requested. Each pass scores a table, then traces back from the best cell
 * inside the requested ranges.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Local alignment (Smith-Waterman) of two token sequences: finds the best scoring matched regions.
 */
public final class DiffEngine {

	/** Further regions are searched after this many. */
	private static final int MAX_REGIONS = 16;

	private static final byte STOP = 0;
	private static final byte DIAGONAL = 1;
	private static final byte UP = 2;
	private static final byte LEFT = 3;

	@NotNull
	private final String[] first;
	@NotNull
	private final String[] second;
	@NotNull
	private final ScoreCalculator scorer;

	@NotNull
	public static DiffEngine create(@NotNull String[] first, @NotNull String[] second, @NotNull ScoreCalculator scorer) {
		return new DiffEngine(first, second, scorer);
	}

	private DiffEngine(@NotNull String[] first, @NotNull String[] second, @NotNull ScoreCalculator scorer) {
		this.first = first;
		this.second = second;
		this.scorer = scorer;
	}

	/**
	 * @param mismatchesAsGaps never align unequal tokens with each other
	 */
	@NotNull
	public MatchResults compare(boolean mismatchesAsGaps, @NotNull MatchRequest request) {
		boolean[] usedFirst = new boolean[first.length];
		boolean[] usedSecond = new boolean[second.length];
		List<MatchRegion> regions = new ArrayList<>();
		while (regions.size() < (request.allRegions ? MAX_REGIONS : 1)) {
			MatchRegion region = align(mismatchesAsGaps, request, usedFirst, usedSecond);
			if (region == null) {
				break;
			}
			regions.add(region);
		}
		return new MatchResults(regions);
	}

	/** The best region of the tokens not used yet, marking its tokens used; null when none scores. */
	private MatchRegion align(boolean mismatchesAsGaps, MatchRequest request, boolean[] usedFirst, boolean[] usedSecond) {
		int n = first.length;
		int m = second.length;
		// The traceback needs the whole direction table, while the scores need only the previous
		// and the current row.
		byte[][] directions = new byte[n + 1][m + 1];
		double[] previous = new double[m + 1];
		double[] current = new double[m + 1];
		double best = 0;
		int bestI = 0;
		int bestJ = 0;
		for (int i = 1; i <= n; i++) {
			// Column zero is the empty-prefix border and must be reset to 0 after the rows are
			// swapped.
			current[0] = 0;
			for (int j = 1; j <= m; j++) {
				double score = 0;
				byte direction = STOP;
				// A used token on either side forces score 0 and STOP, so no new path crosses an
				// earlier region.
				if (!usedFirst[i - 1] && !usedSecond[j - 1]) {
					if (!mismatchesAsGaps || first[i - 1].equals(second[j - 1])) {
						double diagonal = previous[j - 1] + scorer.score(first[i - 1], second[j - 1]);
						if (diagonal > score) {
							score = diagonal;
							direction = DIAGONAL;
						}
					}
					double up = previous[j] + scorer.gap(first[i - 1]);
					// Strict comparisons keep the earlier candidate on ties, so diagonal beats up
					// and up beats left.
					if (up > score) {
						score = up;
						direction = UP;
					}
					double left = current[j - 1] + scorer.gap(second[j - 1]);
					if (left > score) {
						score = left;
						direction = LEFT;
					}
				}
				current[j] = score;
				directions[i][j] = direction;
				// Only cells whose tokens lie in the requested ranges may end a region; its start
				// can still lie outside them.
				if (score > best && within(i - 1, request.firstFrom, request.firstTo) && within(j - 1, request.secondFrom, request.secondTo)) {
					best = score;
					bestI = i;
					bestJ = j;
				}
			}
			double[] swap = previous;
			previous = current;
			current = swap;
		}
		if (best <= 0) {
			return null;
		}
		List<String> firstTokens = new ArrayList<>();
		List<String> secondTokens = new ArrayList<>();
		int i = bestI;
		int j = bestJ;
		// Each step records the token pair, with null for a gap on one side, and marks the
		// consumed tokens used.
		while (directions[i][j] != STOP) {
			byte direction = directions[i][j];
			firstTokens.add(direction != LEFT ? first[i - 1] : null);
			secondTokens.add(direction != UP ? second[j - 1] : null);
			if (direction != LEFT) {
				usedFirst[--i] = true;
			}
			if (direction != UP) {
				usedSecond[--j] = true;
			}
		}
		Collections.reverse(firstTokens);
		Collections.reverse(secondTokens);
		// After the loop, i and j are the zero-based starts and bestI - 1 and bestJ - 1 the
		// inclusive ends; best cell (5,7) traced back to (2,4) covers first 2..4 and second 4..6.
		return new MatchRegion(firstTokens.toArray(new String[0]), secondTokens.toArray(new String[0]), i, bestI - 1, j, bestJ - 1, (int) Math.round(best));
	}

	/**
	 * A null bound leaves that side open; both bounds are inclusive.
	 */
	private static boolean within(int index, Integer from, Integer to) {
		return (from == null || from <= index) && (to == null || index <= to);
	}
}
