package bravarix;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;

import static bravarix.TestApplication.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The blame window's Origins perspective without a candidate, its selection across refreshes and the origin view's tool bar (issue 19: 3, 4, 7), and a line number below 1 (issue 24). */
class BlameSelectionTest extends BlameWindowTestBase {
	@Test
	void theOriginsPerspectiveTellsWhyItHasNothingToShow() throws Exception {
		try (GitTestRepository repo = new GitTestRepository(repoDir)) {
			repo.write("a.txt", "one", "two");
			repo.commit(GitTestRepository.ALICE, "add");
		}
		blame("a.txt");
		Display display = Display.getDefault();
		List<String> shown = new ArrayList<>();
		// Polls every 100 ms for a visible shell other than the window, records all its labels and
		// presses its default button. It re-arms itself only while the window is open.
		display.timerExec(100, new Runnable() { // the message box runs its own event loop
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && shell != window.getShell()) {
						find(shell, Label.class).forEach(label -> shown.add(label.getText()));
						shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
						return;
					}
				}
				if (!window.getShell().isDisposed()) {
					display.timerExec(100, this);
				}
			}
		});
		// The listener opens the message box and does not return until the timer closes it, so
		// shown is filled when this call returns.
		menuItem("Perspective", "Origins").notifyListeners(SWT.Selection, new Event());
		assertTrue(shown.stream().anyMatch(text -> text.startsWith("In order to inspect available Origins")), "message " + shown);
		// Dismissing the message leaves the mode unchanged.
		assertNotEquals(ViewMode.origins, model.getMode());
	}

	@Test
	void theSelectionSurvivesARefreshAndShiftDownSelectsTwoLines() throws Exception {
		RevCommit added;
		RevCommit changed;
		try (GitTestRepository repo = new GitTestRepository(repoDir)) {
			repo.write("a.txt", "one", "two", "three");
			added = repo.commit(GitTestRepository.ALICE, "add");
			repo.write("a.txt", "one", "TWO", "three");
			changed = repo.commit(GitTestRepository.BOB, "change");
		}
		blame("a.txt");
		StyledText text = window.getBlamePanel().getBlameView().getLineTable().getTextWidget();
		// Puts the caret on line index 1, "TWO", and waits for the model to follow before changing
		// the view.
		text.setCaretOffset(text.getOffsetAtLine(1));
		TestApplication.waitFor("line 2 in the model", () -> Integer.valueOf(1).equals(model.getPosition().getLine()));
		menuItem("View", "Highlight Blame Changes").notifyListeners(SWT.Selection, new Event());
		idle();
		assertEquals(1, text.getLineAtOffset(text.getCaretOffset()));
		assertEquals(1, model.getPosition().getLine());

		Event shiftDown = new Event();
		shiftDown.keyCode = SWT.ARROW_DOWN;
		shiftDown.stateMask = SWT.SHIFT;
		text.notifyListeners(SWT.KeyDown, shiftDown);
		idle();
		assertEquals(new Point(text.getOffsetAtLine(1), text.getOffsetAtLine(2)), text.getSelection());
		Point location = text.toDisplay(5, text.getLinePixel(1) + 2);
		Event menuDetect = new Event();
		menuDetect.x = location.x;
		menuDetect.y = location.y;
		text.notifyListeners(SWT.MenuDetect, menuDetect);
		for (MenuItem item : text.getMenu().getItems()) {
			if (item.getText().startsWith("Copy SHA")) {
				item.notifyListeners(SWT.Selection, new Event());
			}
		}
		Clipboard clipboard = new Clipboard(Display.getDefault());
		assertEquals(changed.name() + "\n" + added.name(), clipboard.getContents(TextTransfer.getInstance()));
		clipboard.dispose();
	}

	@Test
	void lineNumberZeroShowsTheBlameAsWithoutANumber() throws Exception {
		try (GitTestRepository repo = new GitTestRepository(repoDir)) {
			repo.write("a.txt", "one", "two");
			repo.commit(GitTestRepository.ALICE, "add");
		}
		// A line number of 0 must show the whole file, as when no number is given.
		window.openAtCommit(new File(repoDir, "a.txt"), null, 0);
		TestApplication.waitFor("the blame", () -> window.getBlamePanel().getBlameView().getLineCount() == 2); // as without a number
		assertEquals("one\ntwo", window.getBlamePanel().getBlameView().getLineTable().getTextWidget().getText());
	}

	@Test
	void theOriginToolBarStaysInTheWindowBesideALongHeader() throws Exception {
		// At about 200 characters, the name makes the origin view's header wider than the view.
		String file = "a-file-whose-name-is-long-enough-to-make-the-header-of-the-origin-view-wider-than-the-view-itself-".repeat(2) + ".txt";
		try (GitTestRepository repo = new GitTestRepository(repoDir)) {
			repo.write(file, "one", "two");
			repo.commit(GitTestRepository.ALICE, "add");
			repo.write(file, "one", "TWO");
			repo.commit(GitTestRepository.BOB, "change");
		}
		blame(file);
		menuItem("Perspective", "Blame+Origins").notifyListeners(SWT.Selection, new Event());
		StyledText text = window.getBlamePanel().getBlameView().getLineTable().getTextWidget();
		text.setCaretOffset(text.getOffsetAtLine(1));
		TestApplication.waitFor("the origin", () -> model.getOriginView() != null);
		idle();
		// Finds the tool bar whose only item is Highlight Origin Changes, maps it to shell
		// coordinates and requires a visible width that ends inside the client area.
		ToolBar toolBar = find(window.getShell(), ToolBar.class).stream()
				.filter(bar -> bar.getItemCount() == 1 && "Highlight Origin Changes".equals(bar.getItem(0).getText())).findFirst().orElseThrow();
		Rectangle bounds = Display.getDefault().map(toolBar.getParent(), window.getShell(), toolBar.getBounds());
		assertTrue(bounds.width > 0 && bounds.x + bounds.width <= window.getShell().getClientArea().width, "tool bar at " + bounds);
	}

	/**
	 * Matches the top menu with & mnemonics removed, and the item by its bare label or the label
	 * followed by a tab and accelerator. Check items get their selection flipped and radio items
	 * are always set selected, matching what a real click leaves for the listener.
	 */
	private MenuItem menuItem(String menu, String label) {
		for (MenuItem top : window.getShell().getMenuBar().getItems()) {
			if (top.getText().replace("&", "").equals(menu)) {
				for (MenuItem item : top.getMenu().getItems()) {
					if (item.getText().replace("&", "").startsWith(label + "\t") || item.getText().replace("&", "").equals(label)) {
						item.setSelection(!item.getSelection() || (item.getStyle() & SWT.RADIO) != 0);
						return item;
					}
				}
			}
		}
		throw new AssertionError("no " + menu + "|" + label);
	}

	/**
	 * Pumps events for about half a second: 50 rounds, each dispatching everything pending and
	 * then sleeping 10 ms, so queued async work and timers get to run.
	 */
	private static void idle() throws InterruptedException {
		Display display = Display.getDefault();
		for (int i = 0; i < 50; i++) {
			while (display.readAndDispatch()) {
				// all pending events
			}
			Thread.sleep(10);
		}
	}

	@Test
	void aLineChosenAfterOpeningAtALineStaysSelectedWhenTheFileIsBlamedAgain() throws Exception {
		try (GitTestRepository repo = new GitTestRepository(repoDir)) {
			repo.write("a.txt", "one", "two", "three", "four");
			repo.commit(GitTestRepository.ALICE, "add");
		}
		window.openAtCommit(new File(repoDir, "a.txt"), null, 1);
		TestApplication.waitFor("the blame at line 1", () -> window.getBlamePanel().getBlameView().getLineCount() == 4 && Integer.valueOf(0).equals(model.getPosition().getLine()));
		selectLine(2);
		TestApplication.waitFor("line 3 in the model", () -> Integer.valueOf(2).equals(model.getPosition().getLine()));
		BlameGraph before = model.getBlameData();
		menuItem("Blame", "Ignore Whitespace-only Changes").notifyListeners(SWT.Selection, new Event());
		TestApplication.waitFor("the new blame", () -> model.getBlameData() != before && model.getBlameData().isSealed());
		idle();
		// The line chosen after opening must win over the opening line once the file is blamed
		// again.
		assertEquals(2, model.getPosition().getLine());
	}

	@Test
	void aLineOfTheSameFileGetsNoRenameMarkerForAnotherAuthor() throws Exception {
		RevCommit added;
		try (GitTestRepository repo = new GitTestRepository(repoDir)) {
			repo.write("a.txt", "one", "two");
			added = repo.commit(GitTestRepository.ALICE, "add");
			repo.write("a.txt", "one");
			repo.commit(GitTestRepository.BOB, "remove two");
		}
		BlameFileView view = window.getBlamePanel().getBlameView();
		// At the first commit a.txt has two lines, and its table width is taken as the reference.
		window.openAtCommit(new File(repoDir, "a.txt"), added.name(), null);
		TestApplication.waitFor("Alice's version", () -> view.getLineCount() == 2 && model.getBlameData().isSealed());
		idle();
		int width = view.table.getWidth();
		blame("a.txt");
		TestApplication.waitFor("Bob's version", () -> view.getLineCount() == 1 && model.getBlameData().isSealed());
		idle();
		// The newest version keeps one line from the first commit. The width must not change, so
		// no marker column appears for that line.
		assertEquals(width, view.table.getWidth(), "the marker column of Alice's line in Bob's version");
	}

	@Test
	void theNavigationTreeKeepsTheSelectedCommitWhenAFileBlamedAgainFromTheCommitFilesIsRecomputed() throws Exception {
		// Blames a.txt, moves to b.txt through the commit's files, goes back, and opens b.txt
		// again, so the second blame of b.txt comes from the cache.
		commitTwoFilesChangedTogether();
		blame("a.txt");
		Anchor start = model.getBlameLocation();
		blameFromTheCommitFiles("b.txt");
		idle();
		window.getBlamePanel().getNavigationModel().getBackAction().run();
		TestApplication.waitFor("back at a.txt", () -> start.equals(model.getBlameLocation()));
		blameFromTheCommitFiles("b.txt"); // the same file version again, from its blame in the cache
		idle();
		Tree tree = find(window.getShell(), Tree.class).get(0);
		TestApplication.waitFor("b.txt's commit selected", () -> tree.getSelectionCount() == 1 && tree.getSelection()[0].getData() instanceof CommitNode);
		BlameGraph before = model.getBlameData();
		menuItem("Blame", "Ignore Whitespace-only Changes").notifyListeners(SWT.Selection, new Event());
		TestApplication.waitFor("the new blame", () -> model.getBlameData() != before && model.getBlameData().isSealed());
		idle();
		// After the re-blame the tree must still have exactly one selected row, and that row must
		// be a commit node.
		assertEquals(1, tree.getSelectionCount());
		assertEquals(model.getBlameLocation().getPath(), tree.getSelection()[0].getData() instanceof CommitNode node ? node.getCommitId() : null);
	}
}
