package bravarix;

/**
 * A commit (or object) id independent of JGit types.
 */
public interface CommitId {

	/** The full SHA-1 in hex. */
	String getName();

	default String getValue() {
		return getName();
	}
}
