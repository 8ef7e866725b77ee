package bravarix;

/** The colouring class of a row: a change kind or an origin match kind. */
public enum HighlightType {
	ChangeModified,
	ChangeAdded,
	ChangeRemoved,
	MatchSimilarity,
	MatchInPlace,
	MatchCreation
}
