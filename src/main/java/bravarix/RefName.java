package bravarix;

/**
 * A commit spec given by a ref name.
 */
public interface RefName extends CommitSpec {

	String getRefName();

	@Override
	default String getName() {
		return getRefName();
	}

	@Override
	default String getDisplayName() {
		return org.eclipse.jgit.lib.Repository.shortenRefName(getRefName());
	}
}
