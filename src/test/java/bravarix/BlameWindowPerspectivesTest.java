/*
 * Runs the blame perspectives on a real repository inside the window that BlameWindowTestBase
 * opens. The model loads asynchronously, so each check waits with TestApplication.waitFor before
 * asserting on the BlameModel. The first test blames b.txt from the Commit perspective's changed
 * files. The second selects an added line and then an in-place change under Blame+Origins, then
 * opens Origins and compares both sides of the origin diff. The third commits a Latin-1 file and
 * sets that charset on the model, expecting the blame text to be decoded again.
 */
package bravarix;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The perspectives' own jobs in the main window: Blame of a commit's file (J14), the origin diff (J15) and the encoding (J20). */
class BlameWindowPerspectivesTest extends BlameWindowTestBase {
	private String blameText() {
		// Returns the blame view's full widget text, with lines joined by "\n"; for b.txt after
		// both commits that is "b\nB".
		return window.getBlamePanel().getBlameView().getLineTable().getTextWidget().getText();
	}

	@Test
	void theBlameButtonOfTheCommitFilesPerspectiveBlamesTheChosenFile() throws Exception {
		commitTwoFilesChangedTogether();
		blame("a.txt");
		blameFromTheCommitFiles("b.txt");
		// This text only appears once the blame has moved from a.txt to b.txt.
		TestApplication.waitFor("the blame of b.txt", () -> "b\nB".equals(blameText()));
		assertEquals(ViewMode.blame, model.getMode());
		// After blaming from the Commit perspective, the model is back in blame mode with its
		// location on b.txt.
		assertEquals("b.txt", model.getBlameLocation().getPath().getPath().getRelative());
	}

	@Test
	void theOriginsPerspectiveComparesTheChosenCandidateWithTheChangedFile() throws Exception {
		RevCommit changed;
		try (GitTestRepository repo = new GitTestRepository(repoDir)) {
			repo.write("a.txt", "one", "two", "three");
			repo.commit(GitTestRepository.ALICE, "add");
			repo.write("a.txt", "one", "TWO", "three", "four");
			changed = repo.commit(GitTestRepository.BOB, "change and add");
		}
		blame("a.txt");
		TestApplication.clickTool(window.getShell(), "Blame+Origins");
		// first a line that appeared in the commit, then one changed in place
		selectLine(3);
		TestApplication.waitFor("the origin of the added line", () -> model.getOriginContents() != null);
		selectLine(1);
		// Index 1 ("TWO") replaced "two" in place, so the wait is for a mapping whose kind is not
		// CREATION.
		TestApplication.waitFor("the in-place origin", () -> model.getOrigin() != null && model.getOrigin().getMapping() != null
				&& model.getOrigin().getMapping().getKind() != MappingKind.CREATION);
		TestApplication.clickTool(window.getShell(), "Origins");
		assertEquals(ViewMode.origins, model.getMode());
		// The origin contents were already non-null after the first selection, so the wait also
		// requires the right side to belong to the changed commit.
		TestApplication.waitFor("the origin diff", () -> model.getOriginContents() != null && model.getOriginContents().getRight() != null
				&& changed.name().equals(model.getOriginContents().getRight().getId().getCommitId().getName()));
		// The left side holds the parent's lines and the right side the changed commit's lines.
		assertEquals(List.of("one", "two", "three"), model.getOriginContents().getLeftLines());
		assertEquals(List.of("one", "TWO", "three", "four"), model.getOriginContents().getRightLines());
	}

	@Test
	void aNewEncodingDecodesTheBlamedFileAgain() throws Exception {
		try (GitTestRepository repo = new GitTestRepository(repoDir)) {
			// é is written as a single ISO-8859-1 byte, which is not valid UTF-8 on its own.
			Files.write(new File(repoDir, "latin.txt").toPath(), "caf\u00e9\n".getBytes(StandardCharsets.ISO_8859_1));
			repo.commit(GitTestRepository.ALICE, "add");
		}
		blame("latin.txt");
		// The new charset makes the window decode the file again; the wait passes only once é
		// reads back correctly.
		model.setCharset(StandardCharsets.ISO_8859_1);
		TestApplication.waitFor("the text in ISO-8859-1", () -> "caf\u00e9".equals(blameText()));
	}
}
