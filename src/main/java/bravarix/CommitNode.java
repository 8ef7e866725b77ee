/*
 * Tree node that pairs one commit of a blamed file with that file's id and a position index. The
 * renderer reads its revision to show the date, author and summary.
 */
package bravarix;

class CommitNode extends BlameNode
{
	private final BlameId file;
	private final CommitSource revision;
	/**
	 * Stored as given, with no range check.
	 */
	private final int index;

	public CommitNode(BlameId file, CommitSource revision, int index) {
		if (file == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (revision == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		this.file = file;
		this.revision = revision;
		this.index = index;
	}

	public BlameId getFile() {
		BlameId file = this.file;
		if (file == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return file;
	}

	public CommitSource getRevision() {
		CommitSource revision = this.revision;
		if (revision == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return revision;
	}

	/**
	 * Read from the revision on each call; the renderer checks it against the changed-revisions
	 * set to choose plain or note styling.
	 */
	public FileRevision getCommitId() {
		FileRevision commitId = revision.getId();
		if (commitId == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return commitId;
	}

	public int getIndex() {
		return index;
	}
}
