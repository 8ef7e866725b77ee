package bravarix;

/**
 * Position of one token: its line index and its column in the line.
 */
public final class TokenRef {

	/** The line index. */
	final int line;
	/** The column in the line. */
	final int column;

	public TokenRef(int line, int column) {
		this.line = line;
		this.column = column;
	}
}
