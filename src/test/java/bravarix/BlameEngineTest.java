/*
 * Builds a small history in a temporary repository and checks the blame graph that BlameRunner and
 * BlameGraphTask compute from it. The tests check the per-line commits and authors with and
 * without following renames, the file log, one line's chain of replaced versions, lines changed on
 * both sides of a merge, and the errors for a bad revision, a missing commit or file, and a
 * directory outside any repository. The blame helper opens a RepositoryHandle only to find the
 * anchor, runs the graph task on the test thread, and reads the sealed result from a BlameCache.
 */
package bravarix;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.util.FS;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Blame of a file, its log and one line's history, computed with JGit (J1, J9, J11). */
class BlameEngineTest {
	@TempDir
	File dir;

	private GitTestRepository repo;
	private RevCommit c1, c2, c3;
	/**
	 * A single factory with an empty Notifications subclass, shared by the anchoring handles and
	 * the graph task.
	 */
	private final RepositoryFactory repositories = RepositoryHandles.create(new Notifications() {
	});

	/** c1 (Alice) adds a.txt, c2 (Bob) changes a line and adds one, c3 (Alice) renames it to b.txt and moves "four" up. */
	@BeforeEach
	void createHistory() throws Exception {
		repo = new GitTestRepository(dir);
		repo.write("a.txt", "one", "two", "three");
		c1 = repo.commit(GitTestRepository.ALICE, "add");
		repo.write("a.txt", "one", "TWO", "three", "four");
		c2 = repo.commit(GitTestRepository.BOB, "change");
		// Deleting a.txt and writing b.txt in one commit leaves it to rename detection to link the
		// two. The only content change is moving "four" to the top.
		repo.delete("a.txt");
		repo.write("b.txt", "four", "one", "TWO", "three");
		c3 = repo.commit(GitTestRepository.ALICE, "rename and move");
	}

	@AfterEach
	void close() {
		repo.close();
	}

	/** Runs the blame of the file at the commit as BlameUpdater starts it and returns the head revision of the sealed graph. */
	private Revision blame(File directory, RevCommit commit, String path, boolean followRenames) {
		FileLocation root = new FileLocation(directory);
		Anchor anchor;
		// The handle is closed once the anchor exists; the graph task reaches the repository again
		// through the shared factory.
		try (RepositoryHandle handle = new RepositoryHandle(root, repositories)) {
			anchor = BlameRunner.blame(root, new FileRevision(CommitIds.fromObjectId(commit), RepoPath.parse(path)), null, handle.getRepository());
		}
		BlameCache cache = new BlameCache();
		List<Integer> steps = new ArrayList<>();
		// Only the step numbers are kept. At least two consumeLine calls are required, so the
		// result must be reported more than once before it is sealed.
		BlameConsumer consumer = new BlameConsumer() {
			@Override
			public void start() {
			}

			@Override
			public void consumeLine(BlameGraph graph, int step, int totalSteps, int requestNumber, boolean fullResult) {
				steps.add(step);
			}

			@Override
			public void finish() {
			}
		};
		// run executes synchronously here, so the cache already holds the finished graph when it
		// returns.
		new BlameGraphTask(anchor.getNode(), 1, followRenames, false, StandardCharsets.UTF_8, repositories, consumer, cache, () -> null)
				.run(BlameOutput.DEFAULT);
		BlameGraph graph = cache.find(anchor.getNode());
		assertTrue(graph.isSealed());
		assertTrue(steps.size() >= 2);
		// The revision of the anchored path inside the graph computed for that commit.
		return graph.getNode(anchor.getPath());
	}

	private static String commitOf(FileVersion version) {
		return version.getEffectiveNode().getCommitId().getName();
	}

	private static String authorOf(FileVersion version) {
		return version.getEffectiveNode().getCommitInfo().getAuthorName();
	}

	@Test
	void blameFollowsTheRename() {
		Revision head = blame(dir, c3, "b.txt", true);
		assertEquals(4, head.versionCount());
		// The line order of b.txt is four, one, TWO, three. The moved "four" counts as c3's, "one"
		// and "three" go back through the rename to c1, and "TWO" to c2.
		String[] commits = {c3.name(), c1.name(), c2.name(), c1.name()};
		String[] authors = {"Alice", "Alice", "Bob", "Alice"};
		for (int line = 0; line < 4; line++) {
			assertEquals(commits[line], commitOf(head.getVersion(line)), "commit of line " + line);
			assertEquals(authors[line], authorOf(head.getVersion(line)), "author of line " + line);
		}
	}

	@Test
	void withoutFollowingRenamesTheRenameAddsEveryLine() {
		// Without following renames, b.txt has no history before c3, so every line is c3's and the
		// head has no parent revision.
		Revision head = blame(dir, c3, "b.txt", false);
		for (FileVersion version : head.getVersions()) {
			assertEquals(c3.name(), commitOf(version));
		}
		assertNull(head.getParent(true));
	}

	@Test
	void logAndLineHistory() {
		Revision head = blame(dir, c3, "b.txt", true);
		List<String> log = new ArrayList<>();
		// getParent(false) walks the commits that touched the file, and the path switches from
		// b.txt to a.txt at the rename.
		for (Revision revision = head; revision != null; revision = revision.getParent(false)) {
			log.add(revision.getId().getCommitId().getName() + " " + revision.getId().getPath().getRelative());
		}
		assertEquals(List.of(c3.name() + " b.txt", c2.name() + " a.txt", c1.name() + " a.txt"), log);

		List<String> history = new ArrayList<>();
		// Line index 2 is "TWO". Its replaced versions lead back to c1's "two", and the chain ends
		// in null.
		for (FileVersion version = head.getVersion(2); version != null; version = version.getReplacedVersion()) {
			history.add(version.decode(StandardCharsets.UTF_8) + "@" + version.getNode().getCommitId().getName());
		}
		assertEquals(List.of("TWO@" + c2.name(), "two@" + c1.name()), history);
	}

	@Test
	void lineChangedOnAMergedBranchKeepsItsCommit(@TempDir File mergeDir) throws Exception {
		try (GitTestRepository merged = new GitTestRepository(mergeDir)) {
			merged.write("m.txt", "one", "two", "three");
			RevCommit base = merged.commit(GitTestRepository.ALICE, "base");
			merged.git.branchCreate().setName("side").call();
			// Master changes only the first line and side only the third, so the merge succeeds
			// without conflicts. Each line should keep the commit that last changed it: ONE from
			// master, two from base, THREE from side.
			merged.write("m.txt", "ONE", "two", "three");
			RevCommit master = merged.commit(GitTestRepository.ALICE, "master");
			merged.git.checkout().setName("side").call();
			merged.write("m.txt", "one", "two", "THREE");
			RevCommit side = merged.commit(GitTestRepository.BOB, "side");
			merged.git.checkout().setName("master").call();
			merged.git.merge().include(side).setMessage("merge").call();
			// The merge makes a new commit, which is the newest entry of the log.
			RevCommit merge = merged.git.log().setMaxCount(1).call().iterator().next();

			Revision head = blame(mergeDir, merge, "m.txt", false);
			assertEquals(List.of(master.name(), base.name(), side.name()),
					List.of(commitOf(head.getVersion(0)), commitOf(head.getVersion(1)), commitOf(head.getVersion(2))));
			assertEquals("Bob", authorOf(head.getVersion(2)));
		}
	}

	@Test
	void unknownCommitAndFileOutsideRepository(@TempDir File outside) {
		FileLocation root = new FileLocation(dir);
		try (RepositoryHandle handle = new RepositoryHandle(root, repositories)) {
			GitRepository repository = handle.getRepository();
			// A name that is neither a ref nor a SHA is rejected with a fixed message.
			GitException unknown = assertThrows(GitException.class, () -> repository.resolveRevision("nosuch"));
			assertEquals("Unknown ref or SHA 'nosuch'", unknown.getMessage());
			// A well-formed id that no commit in the repository has. Both this and a path missing
			// at an existing commit fail with the same message ending.
			CommitId missing = CommitIds.parseSha("0123456789012345678901234567890123456789");
			GitException missingCommit = assertThrows(GitException.class,
					() -> BlameRunner.blame(root, new FileRevision(missing, RepoPath.parse("b.txt")), null, repository));
			assertTrue(missingCommit.getMessage().endsWith(" is no file at commit " + missing.getName()), missingCommit.getMessage());
			GitException missingFile = assertThrows(GitException.class,
					() -> BlameRunner.blame(root, new FileRevision(CommitIds.fromObjectId(c3), RepoPath.parse("a.txt")), null, repository));
			assertTrue(missingFile.getMessage().endsWith(" is no file at commit " + c3.name()), missingFile.getMessage());
		}

		// A directory outside any repository has no working tree, and asking its handle for a
		// repository fails with a message naming the directory.
		assertNull(GitRepository.findWorkingTree(outside, FS.DETECTED));
		try (RepositoryHandle handle = new RepositoryHandle(new FileLocation(outside), repositories)) {
			GitException invalid = assertThrows(GitException.class, handle::getRepository);
			assertEquals("Repository '" + outside + "' is not valid.", invalid.getMessage());
		}
	}
}
