/*
 * Drives the blame window against repositories written by each test, toggling Blame menu options
 * by their labels and waiting for the model to show each option's effect. The first test builds a
 * rename with a changed line, then inserts lines and re-indents, so that each of three options
 * changes a different result. The second moves a line and expects an origin candidate with a
 * near-exact similarity mapping. The helpers read commits and replaced lines from the blame view's
 * line table and the origin from the model.
 */
package bravarix;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Issue 19: the Blame menu's options each change their own computation, and moved lines get a "Moved" candidate. */
class BlameIssuesTest extends BlameWindowTestBase {
	@Test
	void eachBlameOptionChangesItsOwnResult() throws Exception {
		RevCommit added;
		RevCommit renamed;
		try (GitTestRepository repo = new GitTestRepository(repoDir)) {
			repo.write("a.txt", "one", "\ttwo", "\tthree", "four", "five");
			added = repo.commit(GitTestRepository.ALICE, "add");
			repo.delete("a.txt");
			repo.write("b.txt", "one", "\ttwo", "\tthree", "four", "FIVE");
			renamed = repo.commit(GitTestRepository.BOB, "rename and change");
			// Three lines are inserted after "one", so the re-indented "    two" ends up at index
			// 4 with a different whitespace-only prefix.
			repo.write("b.txt", "one", "X", "Y", "Z", "    two", "    three", "four", "FIVE");
			repo.commit(GitTestRepository.ALICE, "insert and re-indent");
		}
		window.openAtCommit(new File(repoDir, "b.txt"), null, null);
		TestApplication.waitFor("the blame", () -> commitOf(0).equals(added.name()));
		TestApplication.clickTool(window.getShell(), "Blame+Origins");
		selectLine(4);

		// Optimize Creation Origins: the re-indented line's origin is where its old line was created, else the parent
		TestApplication.waitFor("the origin where the old line was created", () -> origin().equals(added.name() + ":1"));
		click("Optimize Creation Origins");
		TestApplication.waitFor("the origin in the parent", () -> origin().equals(renamed.name() + ":1"));
		// Ignore Whitespace-only Changes: the re-indented line replaced its old line, else the next one
		assertEquals("\ttwo", replacedLine(4));
		reblame("Ignore Whitespace-only Changes");
		assertEquals("\tthree", replacedLine(4));
		// Follow Renames: the line older than the rename keeps its commit, else the rename added it
		reblame("Follow Renames");
		TestApplication.waitFor("the line of the renamed file", () -> commitOf(0).equals(renamed.name()));
	}

	@Test
	void aMovedLineGetsAMovedCandidate() throws Exception {
		try (GitTestRepository repo = new GitTestRepository(repoDir)) {
			// "alpha one" moves from index 0 to index 3 while the x lines stay. Its history is
			// therefore a move rather than an edit, and the test then selects index 3.
			repo.write("notes.txt", "alpha one", "x", "x", "x", "end");
			repo.commit(GitTestRepository.ALICE, "add");
			repo.write("notes.txt", "x", "x", "x", "alpha one", "end");
			repo.commit(GitTestRepository.BOB, "Move lines up");
		}
		window.openAtCommit(new File(repoDir, "notes.txt"), null, null);
		TestApplication.waitFor("the blame", () -> !commitOf(4).isEmpty() && model.getBlameData().isSealed());
		TestApplication.clickTool(window.getShell(), "Blame+Origins");
		selectLine(3);
		TestApplication.waitFor("a moved candidate", () -> model.getOriginCandidates() != null && model.getOriginCandidates().stream().anyMatch(candidate -> {
			Mapping mapping = ((ChangeLink)candidate).getMapping();
			return mapping != null && mapping.getKind() == MappingKind.SIMILARITY && mapping.getSimilarity() >= 0.99;
		}));
	}

	private void reblame(String option) throws InterruptedException {
		BlameGraph before = model.getBlameData();
		click(option);
		TestApplication.waitFor("the new blame", () -> model.getBlameData() != before && model.getBlameData().isSealed() && !commitOf(7).isEmpty());
	}

	private String replacedLine(int line) {
		FileVersion version = ((LineEntry)window.getBlamePanel().getBlameView().getLineTable().getItem(line)).getInfo().getFileVersion();
		// Decodes as UTF-8 the raw bytes of the version the row's line replaced.
		return new String(version.getReplacedVersion().getBytes(), StandardCharsets.UTF_8);
	}

	private String commitOf(int line) {
		Object row = window.getBlamePanel().getBlameView().getLineTable().getItem(line);
		// Returns an empty string while the row is missing, so waitFor predicates can poll before
		// the blame arrives.
		return row != null ? ((LineEntry)row).getInfo().getCommit().getId().getName() : "";
	}

	private String origin() {
		Mapping mapping = model.getOrigin() != null ? model.getOrigin().getMapping() : null;
		return mapping != null ? mapping.getTo().getCommit().getName() + ":" + mapping.getTo().getPosition() : "";
	}

	/**
	 * Checks every item in every menu whose text starts with the label. The selection is flipped
	 * before the Selection event, as a user click on a check item would do.
	 */
	private void click(String label) {
		for (MenuItem menu : window.getShell().getMenuBar().getItems()) {
			for (MenuItem item : menu.getMenu().getItems()) {
				if (item.getText().startsWith(label)) {
					item.setSelection(!item.getSelection());
					item.notifyListeners(SWT.Selection, new Event());
				}
			}
		}
	}
}
