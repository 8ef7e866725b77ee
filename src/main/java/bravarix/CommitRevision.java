/*
 * Wraps a commit id as a commit spec, naming it by its full id and displaying its first seven
 * characters.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * A commit spec given directly by its id.
 */
public final class CommitRevision implements CommitSpec {

	@NotNull
	private final CommitId commitId;

	public CommitRevision(@NotNull CommitId commitId) {
		this.commitId = commitId;
	}

	@NotNull
	public CommitId getCommitId() {
		return commitId;
	}

	@Override
	public String getName() {
		return commitId.getName();
	}

	@Override
	public String getDisplayName() {
		// The id name must be at least seven characters long.
		return commitId.getName().substring(0, 7);
	}
}
