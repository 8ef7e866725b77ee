package bravarix;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The regions a token region compare found, best first.
 */
public final class MatchResults {

	@NotNull
	private final List<MatchRegion> matches;

	MatchResults(@NotNull List<MatchRegion> matches) {
		this.matches = matches;
	}

	@NotNull
	public List<MatchRegion> getMatches() {
		return matches;
	}
}
