package bravarix;

/**
 * A commit spec: a commit id (CommitRevision) or a ref name (CommitRef).
 */
public interface Revision2 {

	String getName();

	String getDisplayName();
}
