package bravarix;

/**
 * A commit spec: a commit id (CommitRevision) or a ref name (CommitRef).
 */
public interface CommitSpec {

	String getName();

	String getDisplayName();
}
