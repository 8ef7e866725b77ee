/*
 * Pairs a commit's metadata with a path and keys it by the (commit id, path) revision, built once
 * in the constructor. Equality, hash code and text use only that key.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * A file revision as source of lines: the commit's metadata plus the path.
 */
public final class CommitSource {

	@NotNull
	private final CommitInfo commitInfo;
	@NotNull
	private final RepoPath path;
	@NotNull
	private final FileRevision id;

	public CommitSource(@NotNull CommitInfo commitInfo, @NotNull RepoPath path) {
		this.commitInfo = commitInfo;
		this.path = path;
		this.id = new FileRevision(commitInfo.getId(), path);
	}

	/** The (commit, path) key. */
	@NotNull
	public FileRevision getId() {
		return id;
	}

	@NotNull
	public CommitInfo getCommitInfo() {
		return commitInfo;
	}

	@NotNull
	public CommitId getCommitId() {
		return commitInfo.getId();
	}

	@NotNull
	public RepoPath getPath() {
		return path;
	}

	@Override
	public boolean equals(Object o) {
		// Two sources for the same commit and path are equal even when their CommitInfo objects
		// differ.
		return o instanceof CommitSource && id.equals(((CommitSource) o).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return id.toString();
	}
}
