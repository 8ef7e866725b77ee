/*
 * Builds a two-commit history with a tag on the first commit and runs FileSearcher over the opened
 * repository to check which paths each glob pattern and HeadScope yields. searchRows collects the
 * hits in a sink that replaces its rows with each batch it receives, so the result is the last
 * batch; search reduces those rows to a sorted set of relative paths. The repository handle is
 * opened after the commits are made and released before the test repository is closed.
 */
package bravarix;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jgit.revwalk.RevCommit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The file search of the Search File dialog (J8): FileSearcher over every ref's history, its patterns and scopes. */
class FileSearchTest {
	@TempDir
	File dir;

	private GitTestRepository repo;
	private RevCommit c1;
	private GitRepository repository;
	private final RepositoryFactory repositories = RepositoryHandles.create(new Notifications() {
	});

	/** c1 (tagged v1) adds src/Alpha.java and docs/alpha-notes.txt; c2 deletes the notes and adds src/Beta.java. */
	@BeforeEach
	void createHistory() throws Exception {
		repo = new GitTestRepository(dir);
		new File(dir, "src").mkdir();
		new File(dir, "docs").mkdir();
		repo.write("src/Alpha.java", "class Alpha {}");
		repo.write("docs/alpha-notes.txt", "notes");
		c1 = repo.commit(GitTestRepository.ALICE, "add alpha");
		// Tagging c1 gives the file that exists only in c1 a ref to be credited with.
		repo.git.tag().setName("v1").setObjectId(c1).call();
		repo.delete("docs/alpha-notes.txt");
		repo.write("src/Beta.java", "class Beta {}");
		repo.commit(GitTestRepository.BOB, "drop notes, add beta");
		// Opened after the commits, so that it sees the finished history.
		repository = repositories.openRepository(dir);
	}

	@AfterEach
	void close() {
		repository.release();
		repo.close();
	}

	/** Runs the search as the dialog does and returns the paths of the last row set. */
	private Set<String> search(String pattern, HeadScope scope) {
		final List<SelectionContext> rows = searchRows(pattern, scope);
		final Set<String> paths = new TreeSet<>();
		for (SelectionContext row : rows) {
			paths.add(row.getPath().getRelative());
		}
		return paths;
	}

	private List<SelectionContext> searchRows(String pattern, HeadScope scope) {
		final List<SelectionContext> rows = new ArrayList<>();
		new FileSearcher(repository, scope).search(pattern, new SearchResultSink() {
			@Override
			public boolean acceptHits(Set<SelectionContext> hits) {
				// Clearing before adding keeps only the most recent batch of hits.
				rows.clear();
				rows.addAll(hits);
				return true;
			}

			@Override
			public boolean acceptCommit(CommitInfo commit) {
				return true;
			}
		});
		return rows;
	}

	@Test
	void findsFilesOfTheWholeHistoryOrByHeadScope() {
		assertEquals(Set.of("src/Alpha.java", "docs/alpha-notes.txt"), search("**/alpha*", HeadScope.all));
		// onlyHead keeps paths present in the head commit; notInHead keeps those found only in
		// earlier history, here the deleted notes file.
		assertEquals(Set.of("src/Alpha.java"), search("**/alpha*", HeadScope.onlyHead));
		assertEquals(Set.of("docs/alpha-notes.txt"), search("**/alpha*", HeadScope.notInHead));
	}

	@Test
	void aFileOnlyInAnOldCommitIsCreditedToThatCommitAndItsRefs() {
		// docs/alpha-notes.txt is the only .txt file, so row 0 is that file, credited to c1, the
		// one commit that has it.
		final SelectionContext row = searchRows("**/*.txt", HeadScope.all).get(0);
		assertEquals(CommitIds.fromObjectId(c1), row.getCommit().getId());
		final Set<String> refs = new HashSet<>();
		for (CommitSpec ref : row.getRefs()) {
			refs.add(ref.getDisplayName());
		}
		assertTrue(refs.contains("v1"), refs.toString());
	}

	@Test
	void starAndQuestionMarkMatchWithinOneSegmentAndDoubleStarAcrossSegments() {
		assertEquals(Set.of("src/Alpha.java", "src/Beta.java"), search("/src/*.java", HeadScope.all));
		// A leading "/" anchors the pattern at the root, which has no .java file, and a single "*"
		// does not cross "/".
		assertEquals(Set.of(), search("/*.java", HeadScope.all));
		assertEquals(Set.of("src/Beta.java"), search("**/b?ta.java", HeadScope.all));
		// "?" matches exactly one character, so "b?.java" cannot match "Beta.java", while
		// "b?ta.java" can.
		assertEquals(Set.of(), search("**/b?.java", HeadScope.all));
		assertEquals(Set.of("src/Alpha.java", "src/Beta.java"), search("**.java", HeadScope.all));
	}

	@Test
	void matchingIgnoresCase() {
		assertEquals(Set.of("src/Beta.java"), search("**/BETA.JAVA", HeadScope.all));
	}

	@Test
	void aRejectingSinkStopsTheSearch() {
		final List<Set<SelectionContext>> batches = new ArrayList<>();
		new FileSearcher(repository, HeadScope.all).search("**", new SearchResultSink() {
			@Override
			public boolean acceptHits(Set<SelectionContext> hits) {
				batches.add(hits);
				// Returning false for the first batch ends the search, which leaves exactly one
				// batch holding one hit.
				return false;
			}

			@Override
			public boolean acceptCommit(CommitInfo commit) {
				return true;
			}
		});
		assertEquals(1, batches.size());
		assertEquals(1, batches.get(0).size());
	}
}
