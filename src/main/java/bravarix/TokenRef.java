package bravarix;

/**
 * Position of one token: its line index and its column in the line.
 */
public final class TokenRef {

	/** The line index. */
	final int start;
	/** The column in the line. */
	final int end;

	public TokenRef(int start, int end) {
		this.start = start;
		this.end = end;
	}
}
