package bravarix;

import org.jetbrains.annotations.Nullable;

/**
 * Limits of a token region compare: the index ranges (inclusive, null = unbounded) in which a
 * region's last token must lie on each side, and whether all regions or only the best one are wanted.
 */
public final class MatchRequest {

	@Nullable
	final Integer firstFrom;
	@Nullable
	final Integer firstTo;
	@Nullable
	final Integer secondFrom;
	@Nullable
	final Integer secondTo;
	final boolean allRegions;

	public MatchRequest(@Nullable Integer firstFrom, @Nullable Integer firstTo, @Nullable Integer secondFrom, @Nullable Integer secondTo, boolean allRegions) {
		this.firstFrom = firstFrom;
		this.firstTo = firstTo;
		this.secondFrom = secondFrom;
		this.secondTo = secondTo;
		this.allRegions = allRegions;
	}
}
