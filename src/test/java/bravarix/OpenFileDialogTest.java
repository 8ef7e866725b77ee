/*
 * Builds a repository with two commits of a.txt, tags the first one v1, and drives the Open File
 * dialog from a task queued on the display before open starts its loop. The script checks that OK
 * starts disabled, enters the file path, ticks Commit and types an unknown ref. Once the error
 * appears it types v1 and runs OK as soon as OK is enabled. After open returns OK, the test checks
 * the recorded messages, the selected file, and that the chosen commit is the tagged one rather
 * than HEAD.
 */
package bravarix;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static bravarix.TestApplication.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Open File dialog (J7): a file of a repository at HEAD or at a typed branch/tag/SHA. */
class OpenFileDialogTest {
	@TempDir
	File dir;

	/**
	 * Preferences with default date settings and no store.
	 */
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

	@Test
	void refusesAnUnknownCommitAndOpensAKnownOne() throws Exception {
		final RevCommit first;
		try (GitTestRepository repo = new GitTestRepository(dir)) {
			repo.write("a.txt", "one");
			first = repo.commit(GitTestRepository.ALICE, "first");
			// A lightweight tag on the first commit, so v1 names a commit older than HEAD.
			repo.git.tag().setName("v1").setObjectId(first).setAnnotated(false).call();
			repo.write("a.txt", "two");
			repo.commit(GitTestRepository.BOB, "second");
		}
		final File file = new File(dir, "a.txt");
		final OpenFileDialog dialog = new OpenFileDialog(null, RepositoryHandles.create(new Notifications() {
		}), preferences, new DefaultMailSource(), () -> null);
		final List<String> messages = new ArrayList<>();
		// Slot 0 records whether OK was disabled before any input, and slot 1 whether it was
		// disabled while the ref was unknown.
		final boolean[] refused = new boolean[2];

		// Queued before open, so it runs once the dialog's event loop is running and its shell
		// exists.
		Display.getDefault().asyncExec(() -> {
			refused[0] = !dialog.getOkAction().isEnabled();
			for (Label label : find(dialog.getShell(), Label.class)) {
				messages.add(label.getText());
			}
			find(dialog.getShell(), Text.class).get(0).setText(file.getPath());
			final Button commit = find(dialog.getShell(), Button.class).stream().filter(b -> "Commit".equals(b.getText())).findFirst().get();
			// Each step waits for the state that the previous input leads to, and nesting the
			// callbacks keeps every check on the UI thread.
			waitUntil(commit::isEnabled, () -> {
				commit.setSelection(true);
				// setSelection alone sends no event, so the listeners are notified by hand.
				commit.notifyListeners(SWT.Selection, null);
				find(dialog.getShell(), Combo.class).get(0).setText("nosuch");
				waitUntil(() -> dialog.errorMessage != null, () -> {
					refused[1] = !dialog.getOkAction().isEnabled();
					for (Label label : find(dialog.getShell(), Label.class)) {
						messages.add(label.getText());
					}
					find(dialog.getShell(), Combo.class).get(0).setText("v1");
					// OK runs only once v1 resolves and enables it, and the test expects this to
					// close the dialog so that open returns OK.
					waitUntil(() -> dialog.getOkAction().isEnabled(), () -> dialog.getOkAction().run());
				});
			});
		});
		assertEquals(BaseDialog.OK, dialog.open());

		assertTrue(refused[0] && refused[1]);
		assertTrue(messages.contains("Select which file to open and optionally specify the branch/tag/SHA."), messages.toString());
		assertTrue(messages.contains("Failed to look up commit: Unknown ref or SHA 'nosuch'"), messages.toString());
		assertEquals(file, dialog.getSelectedFile());
		assertEquals(CommitIds.fromObjectId(first), dialog.getCommitId());
		assertFalse(dialog.usingHead);
	}

	/** Runs the action once the condition holds, checking it on the UI thread for up to ten seconds. */
	private static void waitUntil(BooleanSupplier condition, Runnable action) {
		// The deadline is fixed once; on timeout the action still runs, so a condition that never
		// holds shows up as a failed assertion rather than a hang.
		final long deadline = System.currentTimeMillis() + 10000;
		Display.getDefault().timerExec(50, new Runnable() {
			@Override
			public void run() {
				if (condition.getAsBoolean() || System.currentTimeMillis() > deadline) {
					action.run();
				} else {
					// Re-arms the same Runnable to check again in 50 ms.
					Display.getDefault().timerExec(50, this);
				}
			}
		});
	}
}
