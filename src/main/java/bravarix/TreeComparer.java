/*
 * Runs a recursive JGit tree walk from the first parent's tree, or an empty tree, to the commit's
 * tree. It turns the diff entries into ChangedPath values, optionally after rename and copy
 * detection, and hands each one to the handler in order. IO failures from the repository surface
 * as GitException.
 */
package bravarix;

import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.RenameDetector;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.treewalk.EmptyTreeIterator;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;

/**
 * Reports the paths a commit changed against its first parent (against nothing for a root commit).
 */
public final class TreeComparer {

	@NotNull
	private final GitRepository repository;
	private final boolean detectRenames;
	private final boolean includeTrees;

	public TreeComparer(@NotNull GitRepository repository, boolean detectRenames, boolean includeTrees) {
		this.repository = repository;
		this.detectRenames = detectRenames;
		this.includeTrees = includeTrees;
	}

	/**
	 * @param parents the parent to compare with as a list of at most one commit; empty for a root commit
	 */
	public void walk(@NotNull List<CommitId> parents, @NotNull CommitId commit, @NotNull ChangedPathHandler handler) {
		Repository r = repository.getRepository();
		// Only the first parent is used, and any further list entries are ignored.
		CommitId parent = parents.isEmpty() ? null : parents.get(0);
		try (TreeWalk walk = new TreeWalk(r)) {
			walk.setRecursive(true);
			if (parent != null) {
				walk.addTree(GitRepository.getCommit(r, CommitIds.toObjectId(parent)).getTree());
			} else {
				// An empty tree as the old side reports every file of a root commit as added.
				walk.addTree(new EmptyTreeIterator());
			}
			walk.addTree(GitRepository.getCommit(r, CommitIds.toObjectId(commit)).getTree());
			// includeTrees decides whether tree entries themselves are reported besides files.
			List<DiffEntry> entries = DiffEntry.scan(walk, includeTrees);
			if (detectRenames) {
				RenameDetector detector = RenameFinder.createDetector(r);
				// The detector replaces matching add and delete pairs with rename or copy entries.
				detector.addAll(entries);
				entries = detector.compute();
			}
			for (DiffEntry entry : entries) {
				boolean deleted = entry.getChangeType() == DiffEntry.ChangeType.DELETE;
				// A deleted entry has no new side, so its hash, path and mode come from the old
				// side.
				DiffEntry.Side side = deleted ? DiffEntry.Side.OLD : DiffEntry.Side.NEW;
				byte[] hash = new byte[20];
				entry.getId(side).toObjectId().copyRawTo(hash, 0);
				// JGit scores similarity from 0 to 100, and dividing by 100d gives a fraction, so
				// 87 becomes 0.87.
				boolean renamed = entry.getChangeType() == DiffEntry.ChangeType.RENAME || entry.getChangeType() == DiffEntry.ChangeType.COPY;
				handler.handleChangedPath(new ChangedPath(parent, commit, RepoPath.parse(entry.getPath(side)), hash,
						EntryType.of(entry.getMode(side)), toChangeKind(entry.getChangeType()),
						renamed ? new Rename(RepoPath.parse(entry.getOldPath()), entry.getScore() / 100d, entry.getChangeType() == DiffEntry.ChangeType.COPY) : null));
			}
		} catch (IOException e) {
			throw new GitException(e);
		}
	}

	@NotNull
	private static ChangeKind toChangeKind(@NotNull DiffEntry.ChangeType type) {
		switch (type) {
			case ADD:
				return ChangeKind.ADD;
			case DELETE:
				return ChangeKind.DELETE;
			case RENAME:
				return ChangeKind.RENAME;
			case COPY:
				return ChangeKind.COPY;
			default:
				// MODIFY, and any change type not listed above, maps to MODIFY.
				return ChangeKind.MODIFY;
		}
	}
}
