package bravarix;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * One hit of the file search: the path, the commit it was found in and the refs it is reachable from.
 */
public final class SelectionContext {
	private final RepoPath path;
	private final List<? extends CommitSpec> refs;
	private final CommitInfo commit;

	public SelectionContext(@NotNull final RepoPath path, @NotNull final List<CommitRef> refs, @NotNull final CommitInfo commit) {
		this.path = path;
		this.refs = refs;
		this.commit = commit;
	}

	@NotNull
	public RepoPath getPath() {
		return path;
	}

	@NotNull
	public List<CommitSpec> getRefs() {
		return Collections.unmodifiableList(refs);
	}

	@NotNull
	public CommitInfo getCommit() {
		return commit;
	}
}
