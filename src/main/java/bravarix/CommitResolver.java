package bravarix;

import java.io.IOException;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the commit that introduced a file's content.
 */
public final class CommitResolver {

	@NotNull
	private final GitRepository repository;

	public CommitResolver(@NotNull GitRepository repository) {
		this.repository = repository;
	}

	/**
	 * Walks back from the revision's commit while the blob at its path stays the same and returns the
	 * commit where the blob appeared; null when the path is no file at that commit.
	 */
	@Nullable
	public CommitId findChangeCommit(@NotNull FileRevision revision, @NotNull ParentSelection parents, @NotNull BlameOutput monitor) {
		Repository r = repository.getRepository();
		try (RevWalk walk = new RevWalk(r); TreeWalk treeWalk = new TreeWalk(r)) {
			treeWalk.setRecursive(true);
			RevCommit commit = walk.parseCommit(CommitIds.toObjectId(revision.getCommitId()));
			CommitId blob = BlameRunner.findBlobId(commit, revision.getPath(), treeWalk);
			if (blob == null) {
				return null;
			}
			OutputChecks.check(monitor);
			return CommitIds.fromObjectId(BlameRunner.findOrigin(commit, revision.getPath(), blob, treeWalk, walk, null).commit);
		} catch (IOException e) {
			throw new GitException(e);
		}
	}
}
