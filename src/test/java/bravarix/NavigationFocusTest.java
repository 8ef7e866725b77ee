/*
 * Commits one file into the repository of BlameWindowTestBase and opens it in the blame window. It
 * then moves the focus from the blame view's text widget to the first Tree, each time waiting for
 * Navigate's Next Change item to become enabled and then disabled.
 */
package bravarix;

import java.io.File;
import java.util.Arrays;

import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;

/** Navigate|Next Change follows the focus of the blame window (J17). */
class NavigationFocusTest extends BlameWindowTestBase {
	@Test
	void nextChangeIsDisabledOnceTheFocusMovesFromTheBlameViewToTheTree() throws Exception {
		// try-with-resources closes the test repository before the window opens the file.
		try (GitTestRepository repo = new GitTestRepository(repoDir)) {
			repo.write("a.txt", "one");
			repo.commit(GitTestRepository.ALICE, "add");
		}
		Shell shell = window.getShell();
		shell.forceActive();
		window.openAtCommit(new File(repoDir, "a.txt"), null, null);
		// The item is matched by prefix, so any text after the command name does not affect the
		// match.
		MenuItem nextChange = Arrays.stream(shell.getMenuBar().getItem(2).getMenu().getItems())
				.filter(item -> item.getText().startsWith("Next Change")).findFirst().orElseThrow();
		window.getBlamePanel().getBlameView().getLineTable().getTextWidget().setFocus();
		// waitFor polls until the condition holds instead of checking it once.
		TestApplication.waitFor("Next Change enabled in the blame view", nextChange::isEnabled);
		TestApplication.find(shell, Tree.class).get(0).setFocus();
		TestApplication.waitFor("Next Change disabled in the tree", () -> !nextChange.isEnabled());
	}
}
