/*
 * Immutable holder of the start and end columns of one highlighted stretch of a line, stored as
 * given.
 */
package bravarix;

/**
 * A highlighted column range of a line.
 */
public final class HighlightRange {

	private final int startColumn;
	private final int endColumn;

	public HighlightRange(int startColumn, int endColumn) {
		this.startColumn = startColumn;
		this.endColumn = endColumn;
	}

	public int getStartColumn() {
		return startColumn;
	}

	public int getEndColumn() {
		return endColumn;
	}
}
