/*
 * Stores one candidate pairing of a current block with an old block in eleven final fields fixed
 * by the constructor. Both sides use the same layout of start line, start column, end line, end
 * column and anchor, and nothing here checks or derives any value.
 */
package bravarix;

/**
 * One origin match candidate between a block of current lines and a block of old lines: start line
 * and column, end line and column, the anchor line of each side, and the similarity.
 */
public final class MatchResult {

	private final int currentStartLine;
	private final int currentStartColumn;
	private final int currentEndLine;
	private final int currentEndColumn;
	private final int currentAnchor;
	private final int oldStartLine;
	private final int oldStartColumn;
	private final int oldEndLine;
	private final int oldEndColumn;
	private final int oldAnchor;
	/**
	 * Kept exactly as given; no range is enforced.
	 */
	private final double similarity;

	/**
	 * Arguments follow the field order: the five current-side values first, then the five old-side
	 * ones, then the similarity. All but the last are int, so swapped sides still compile.
	 */
	public MatchResult(int currentStartLine, int currentStartColumn, int currentEndLine, int currentEndColumn, int currentAnchor, int oldStartLine, int oldStartColumn, int oldEndLine, int oldEndColumn, int oldAnchor, double similarity) {
		this.currentStartLine = currentStartLine;
		this.currentStartColumn = currentStartColumn;
		this.currentEndLine = currentEndLine;
		this.currentEndColumn = currentEndColumn;
		this.currentAnchor = currentAnchor;
		this.oldStartLine = oldStartLine;
		this.oldStartColumn = oldStartColumn;
		this.oldEndLine = oldEndLine;
		this.oldEndColumn = oldEndColumn;
		this.oldAnchor = oldAnchor;
		this.similarity = similarity;
	}

	public int getCurrentStartLine() {
		return currentStartLine;
	}

	public int getCurrentStartColumn() {
		return currentStartColumn;
	}

	public int getCurrentEndLine() {
		return currentEndLine;
	}

	public int getCurrentEndColumn() {
		return currentEndColumn;
	}

	public int getCurrentAnchor() {
		return currentAnchor;
	}

	public int getOldStartLine() {
		return oldStartLine;
	}

	public int getOldStartColumn() {
		return oldStartColumn;
	}

	public int getOldEndLine() {
		return oldEndLine;
	}

	public int getOldEndColumn() {
		return oldEndColumn;
	}

	public int getOldAnchor() {
		return oldAnchor;
	}

	public double getSimilarity() {
		return similarity;
	}
}
