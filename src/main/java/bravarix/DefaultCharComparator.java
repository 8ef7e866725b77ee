package bravarix;

/**
 * Plain character equality for character diffs.
 */
public final class DefaultCharComparator {

	public boolean equals(char a, char b) {
		return a == b;
	}

	public int hash(char c) {
		return c;
	}
}
