/*
 * Runs ModificationsTask against commits of a temporary repository and checks the files it reports
 * as changed, along with their change types and their hunks, both with whitespace counted and with
 * it ignored. It also checks the origin candidates that an OriginCalculator finds for a line moved
 * between files. The task reports through a listener on the UI thread, so modifications() pumps
 * the SWT event loop for up to ten seconds until the listener fills the changes field. Another
 * test passes each reported change to a DiffTask to check how UTF-16 files with a byte order mark
 * are decoded, and the last test calls the simple matcher directly on two short line lists.
 */
package bravarix;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The changed files of a commit with their hunks, and the origin candidates of a moved line (J12, J14). */
class DiffOriginTest {
	@TempDir
	File dir;

	private GitTestRepository repo;
	/**
	 * An anonymous Notifications that overrides nothing; it backs the repository handles used by
	 * every test in the class.
	 */
	private final RepositoryFactory repositories = RepositoryHandles.create(new Notifications() {
	});
	private List<ChangeSet> changes;
	private List<ChangeLink> origins;

	@BeforeEach
	void createRepository() throws Exception {
		repo = new GitTestRepository(dir);
	}

	@AfterEach
	void close() {
		repo.close();
	}

	/** Runs ModificationsTask for the commit on the UI thread and waits for its result. */
	private void modifications(RevCommit commit, boolean ignoreWhitespace, ModificationCalculator calculator) {
		// The wait loop below checks for changes == null, so it must be reset here; otherwise a
		// second call would return at once with the previous result.
		changes = null;
		ModificationsListener listener = new ModificationsListener() {
			@Override
			public void onProgress(int countOfFilesReady) {
			}

			@Override
			public void onComplete(List<ChangeSet> modifiedFiles, List<ChangeLink> originCandidates) {
				changes = modifiedFiles;
				origins = originCandidates;
			}
		};
		new ModificationsTask(new FileLocation(dir), new FileRevision(CommitIds.fromObjectId(commit), RepoPath.ROOT), calculator,
				new DiffOptions(ignoreWhitespace, StandardCharsets.UTF_8), repositories, listener, () -> false, () -> null)
				.run(BlameOutput.DEFAULT);
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + 10_000;
		// readAndDispatch returns false when no event is queued, and sleep then waits for the next
		// event instead of spinning; after ten seconds the loop ends and assertNotNull fails.
		while (changes == null && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		assertNotNull(changes);
	}

	private Map<String, ChangeSet> byPath() {
		Map<String, ChangeSet> result = new HashMap<>();
		for (ChangeSet change : changes) {
			result.put(change.getPath().getRelative(), change);
		}
		return result;
	}

	private static String hunks(ChangeSet change) {
		StringBuilder text = new StringBuilder();
		// getRanges returns a raw list that is cast to DiffBlock; each block prints in the form
		// "[a..b] -> [c..d]".
		for (DiffBlock block : (List<DiffBlock>) change.getRanges()) {
			text.append(block).append(' ');
		}
		return text.toString().trim();
	}

	@Test
	void changedFilesOfACommitAndTheirHunks() throws Exception {
		repo.write("keep.txt", "a", "b", "c", "d");
		repo.write("gone.txt", "removed");
		repo.write("old.txt", "some", "renamed", "content", "here");
		RevCommit c1 = repo.commit(GitTestRepository.ALICE, "first");
		// keep.txt gains trailing spaces on "a", changes "b" to "B" and appends "e"; old.txt's
		// content reappears unchanged as new.txt, so the pair is reported as a rename.
		repo.write("keep.txt", "a  ", "B", "c", "d", "e");
		repo.delete("gone.txt");
		repo.delete("old.txt");
		repo.write("new.txt", "some", "renamed", "content", "here");
		repo.write("added.txt", "new");
		RevCommit c2 = repo.commit(GitTestRepository.BOB, "second");

		modifications(c2, false, null);
		Map<String, ChangeSet> files = byPath();
		assertEquals(4, files.size());
		assertEquals(ChangeType.ADDITION, files.get("added.txt").getChangeType());
		assertEquals(ChangeType.REMOVAL, files.get("gone.txt").getChangeType());
		assertEquals(ChangeType.RENAME, files.get("new.txt").getChangeType());
		assertEquals("old.txt", files.get("new.txt").getBaseFile().getPath().getRelative());
		assertEquals(c1.name(), files.get("new.txt").getBaseFile().getCommitId().getName());
		ChangeSet keep = files.get("keep.txt");
		assertEquals(ChangeType.MODIFICATION, keep.getChangeType());
		assertEquals("[0..1] -> [0..1] [4..3] -> [4..4]", hunks(keep));
		assertEquals(2, keep.getModifiedCount());
		assertEquals(1, keep.getAddedCount());

		modifications(c2, true, null);
		assertEquals("[1..1] -> [1..1] [4..3] -> [4..4]", hunks(byPath().get("keep.txt")));
	}

	@Test
	void bestOriginCandidateOfAMovedLine() throws Exception {
		// A long, distinctive line, so that its match with the original in src.txt scores close to
		// 1.
		String moved = "int total = computeTotal(order.items(), TAX_RATE);";
		repo.write("src.txt", "void start() {", moved, "}");
		repo.write("dst.txt", "void finish() {", "}");
		RevCommit c1 = repo.commit(GitTestRepository.ALICE, "first");
		repo.write("src.txt", "void start() {", "}");
		repo.write("dst.txt", "void finish() {", moved, "}");
		RevCommit c2 = repo.commit(GitTestRepository.BOB, "move");

		// Makes sure a Display exists on this thread before the calculator and the task run.
		Display.getDefault();
		List<String> lines = List.of("void finish() {", moved, "}");
		OriginCalculator calculator = new OriginCalculator(RepoPath.parse("dst.txt"), CommitIds.fromObjectId(c2), lines, 0, 1,
				StandardCharsets.UTF_8, MatchingAlgorithm.COMPACT_LINES.getMatcher(), null);
		modifications(c2, false, calculator);

		Mapping best = null;
		for (ChangeLink origin : origins) {
			Mapping mapping = origin.getMapping();
			// Keeps the candidate with the highest similarity and skips candidates without a
			// mapping; on a tie the earlier candidate stays.
			if (mapping != null && (best == null || mapping.getSimilarity() > best.getSimilarity())) {
				best = mapping;
			}
		}
		assertNotNull(best);
		assertEquals("src.txt", best.getTo().getFile().getRelative());
		assertEquals(c1.name(), best.getTo().getCommit().getName());
		// Position 1 on both sides is the 0-based index of the moved line, in src.txt at c1 and in
		// dst.txt at c2.
		assertEquals(1, best.getTo().getPosition());
		assertEquals(1, best.getFrom().getPosition());
		assertTrue(best.getSimilarity() >= 0.99, "similarity " + best.getSimilarity());
	}

	@Test
	void theDiffOfAFileWithAUtf16ByteOrderMarkDecodesItAsUtf16() throws Exception {
		// as an editor saves "Unicode": lines in little-endian, and one big-endian line without a line end
		Files.write(new File(dir, "le.txt").toPath(), "\ufeffone\r\ntwo\r\n".getBytes(StandardCharsets.UTF_16LE));
		// be.txt has no line end, so exactly one line is expected from it.
		Files.write(new File(dir, "be.txt").toPath(), "\ufeff\u0416\u0443\u043a".getBytes(StandardCharsets.UTF_16BE));
		modifications(repo.commit(GitTestRepository.ALICE, "add"), false, null);
		Map<String, List> lines = new HashMap<>();
		for (ChangeSet change : changes) {
			// as DiffUpdater starts it for the chosen file
			new DiffTask(change, change.getBaseSource(), change.getSource(), change.getRanges(), new FileLocation(dir), StandardCharsets.UTF_8,
					repositories, new DiffResultConsumer() {
						@Override
						public void onResult(ChangeSet file, CompareFile compare) {
							lines.put(file.getPath().getRelative(), compare.getRightLines());
						}

						@Override
						public boolean isDisposed() {
							return false;
						}
					}, () -> null).run(BlameOutput.DEFAULT);
		}
		// DiffTask results arrive asynchronously, so the test waits until both files have
		// reported.
		TestApplication.waitFor("the diffs", () -> lines.size() == 2);
		// The byte order mark is stripped and the CRLF line ends split the text, so le.txt gives
		// two lines with no mark.
		assertEquals(List.of("one", "two"), lines.get("le.txt"));
		assertEquals(List.of("\u0416\u0443\u043a"), lines.get("be.txt"));
	}

	@Test
	void theSimpleMatcherScoresAMatchThatStartsWithAOneCharacterLine() throws Exception {
		// four of the five non-blank characters of the two lines are equal
		MatchResult match = (MatchResult) MatchingAlgorithm.SIMPLE.getMatcher()
				.calculateMatches(List.of("}", "x = 1;"), 1, List.of("}", "x = 2;"), null, 0, 0).get(0);
		assertEquals(0, match.getCurrentStartLine());
		assertEquals(0.8, match.getSimilarity(), 1e-9);
	}
}
