/*
 * Builds a two-commit repository before each test and opens the Search File dialog on restored
 * search options, so the search starts without input. Display timers poll until the dialog's
 * current task is cleared, call flush on the status updater, wait 200 ms more and then read the
 * result table rows. The helper then picks the first row and presses OK, or cancels. The tests
 * compare the paths found for each HeadScope, with a leading star, with no hits, and after a new
 * pattern replaces a finished search.
 */
package bravarix;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Search File dialog (J8) under a display: the search runs in the background and fills the result table. */
class SearchFileDialogTest {
	@TempDir
	File dir;

	/**
	 * Created in createHistory and closed after each test.
	 */
	private GitTestRepository repo;
	/**
	 * Notifications with no method overridden.
	 */
	private final RepositoryFactory repositories = RepositoryHandles.create(new Notifications() {
	});
	private final ViewPreferences preferences = new ViewPreferences() {
		@Override
		public DateFormatSettings getDateFormat() {
			return new DateFormatSettings();
		}

		@Override
		public Store getStore() {
			return null;
		}
	};

	/** src/Alpha.java stays in HEAD, docs/alpha-notes.txt is only in the first commit. */
	@BeforeEach
	void createHistory() throws Exception {
		repo = new GitTestRepository(dir);
		new File(dir, "src").mkdir();
		new File(dir, "docs").mkdir();
		repo.write("src/Alpha.java", "class Alpha {}");
		repo.write("docs/alpha-notes.txt", "notes");
		repo.commit(GitTestRepository.ALICE, "add alpha");
		repo.delete("docs/alpha-notes.txt");
		// After this commit docs/alpha-notes.txt is missing from HEAD but still in history, so it
		// counts as notInHead while src/Alpha.java counts as onlyHead.
		repo.commit(GitTestRepository.BOB, "drop notes");
	}

	@AfterEach
	void close() {
		repo.close();
	}

	/**
	 * Opens a dialog that restores the given inputs and reruns their search; once the search has ended, the first
	 * row (if any) is chosen and OK pressed, or the dialog is cancelled.
	 */
	private SearchFileDialog search(String pattern, HeadScope scope, Set<String> rowPaths) {
		// The key lookup answers every key with "No files.".
		final SearchFileDialog dialog = new SearchFileDialog(repositories, preferences, new DefaultMailSource(), key -> "No files.",
				new SearchOptions(dir.getPath(), scope, pattern, Collections.emptyList(), true), () -> null);
		final Display display = Display.getDefault();
		final long deadline = System.currentTimeMillis() + 10000;
		display.timerExec(100, new Runnable() {
			@Override
			public void run() {
				// The test treats isCurrentTask(null) as meaning no search task is running;
				// polling every 100 ms stops at the ten-second deadline even if a search is still
				// running.
				final boolean searching = !dialog.isCurrentTask(null);
				if (searching && System.currentTimeMillis() < deadline) {
					display.timerExec(100, this);
					return;
				}
				// After flush, reading waits 200 ms more so that results queued for the UI thread
				// are shown before the rows are read.
				dialog.statusUpdater.flush();
				display.timerExec(200, () -> {
					final List<SelectionContext> rows = dialog.resultTable.getRows();
					for (SelectionContext row : rows) {
						rowPaths.add(row.getPath().getRelative());
					}
					if (rows.isEmpty()) {
						dialog.close(BaseDialog.CANCEL);
						return;
					}
					// The selection is set and then announced by hand, so the dialog sees a chosen
					// row before OK runs.
					dialog.resultTable.setSelection(Collections.singleton(rows.get(0)));
					dialog.resultTable.getTable().notifyListeners(SWT.Selection, null);
					dialog.getOkAction().run();
				});
			}
		});
		// open blocks until the timer script closes the dialog, so rowPaths is filled when search
		// returns.
		dialog.open(DialogCallback.DUMMY);
		return dialog;
	}

	@Test
	void listsTheMatchesOfEachScopeAndOpensTheChosenOne() {
		final Set<String> all = new TreeSet<>();
		final SearchFileDialog dialog = search("alpha", HeadScope.all, all);
		assertEquals(Set.of("docs/alpha-notes.txt", "src/Alpha.java"), all);
		// The chosen row is the first in table order, which need not be the first in the sorted
		// set, so only membership is checked.
		assertTrue(all.contains(dialog.getSelectedFile().getPath().getRelative()));
		assertEquals(dir, dialog.getRepositoryRoot());
		assertEquals("alpha", dialog.getSearchOptions().pattern);

		final Set<String> head = new TreeSet<>();
		search("alpha", HeadScope.onlyHead, head);
		assertEquals(Set.of("src/Alpha.java"), head);

		final Set<String> notInHead = new TreeSet<>();
		search("alpha", HeadScope.notInHead, notInHead);
		assertEquals(Set.of("docs/alpha-notes.txt"), notInHead);
	}

	@Test
	void aPatternThatBeginsWithAStarFindsTheNamesInAnyFolder() {
		final Set<String> rows = new TreeSet<>();
		// With the star at the front, only the .txt file matches, although it lies in docs.
		search("*.txt", HeadScope.all, rows);
		assertEquals(Set.of("docs/alpha-notes.txt"), rows);
	}

	@Test
	void aPatternWithoutHitsShowsNoRowsAndOpensNothing() {
		final Set<String> rows = new TreeSet<>();
		final SearchFileDialog dialog = search("zzz", HeadScope.all, rows);
		assertTrue(rows.isEmpty());
		// No hits is not an error: errorMessage stays null, and cancelling leaves no selected
		// file.
		assertNull(dialog.errorMessage);
		assertNull(dialog.getSelectedFile());
	}

	@Test
	void aNewPatternDropsTheRowsTheSearchBeforeLeftForTheTable() {
		final SearchFileDialog dialog = new SearchFileDialog(repositories, preferences, new DefaultMailSource(), key -> "No files.",
				new SearchOptions(dir.getPath(), HeadScope.all, "alpha", Collections.emptyList(), true), () -> null);
		final Display display = Display.getDefault();
		final List<String> rows = new ArrayList<>();
		final long deadline = System.currentTimeMillis() + 10000;
		display.asyncExec(() -> {
			// Spinning on the UI thread keeps it from dispatching, so the first search's rows are
			// still pending when the pattern changes.
			while (!dialog.isCurrentTask(null) && System.currentTimeMillis() < deadline) {
				Thread.onSpinWait(); // the "alpha" search ends; its rows wait for the UI thread
			}
			// The second text field is expected to hold the pattern, and typing zzz starts a new
			// search.
			TestApplication.find(dialog.getShell(), Text.class).get(1).setText("zzz");
			display.timerExec(100, new Runnable() {
				@Override
				public void run() {
					if (!dialog.isCurrentTask(null) && System.currentTimeMillis() < deadline) {
						display.timerExec(100, this);
						return;
					}
					dialog.statusUpdater.flush();
					display.timerExec(200, () -> {
						final List<SelectionContext> shown = dialog.resultTable.getRows();
						for (SelectionContext row : shown) {
							rows.add(row.getPath().getRelative());
						}
						// Cancels after reading the rows, so open returns and the list can be
						// checked.
						dialog.close(BaseDialog.CANCEL);
					});
				}
			});
		});
		dialog.open(DialogCallback.DUMMY);
		// The rows left over from the alpha search must not appear once the zzz search has ended.
		assertEquals(List.of(), rows);
	}
}
