/*
 * An immutable pair of a commit id and a repository path; equals and hashCode use both parts, so
 * it can serve as a map or set key.
 */
package bravarix;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A file at a commit: the key of blame graph nodes and file versions.
 */
public final class FileRevision {

	@NotNull
	private final CommitId commitId;
	@NotNull
	private final RepoPath path;

	public FileRevision(@NotNull CommitId commitId, @NotNull RepoPath path) {
		this.commitId = commitId;
		this.path = path;
	}

	/**
	 * getCommitId, getCommit and getId all return the same commit id.
	 */
	@NotNull
	public CommitId getCommitId() {
		return commitId;
	}

	@NotNull
	public CommitId getCommit() {
		return commitId;
	}

	@NotNull
	public CommitId getId() {
		return commitId;
	}

	@NotNull
	public RepoPath getPath() {
		return path;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FileRevision)) {
			return false;
		}
		FileRevision other = (FileRevision) o;
		return commitId.equals(other.commitId) && path.equals(other.path);
	}

	@Override
	public int hashCode() {
		return Objects.hash(commitId, path);
	}

	@Override
	public String toString() {
		// Shows the path and the first seven characters of the commit name, e.g.
		// src/A.java@1a2b3c4; substring throws if the name is shorter than seven characters.
		return path + "@" + commitId.getName().substring(0, 7);
	}
}
