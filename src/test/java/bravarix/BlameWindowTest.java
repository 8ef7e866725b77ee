/*
 * Runs one end-to-end pass of the blame window over four commits. In that history a.txt is
 * changed, then deleted while its lines reappear reordered in b.txt, and then b.txt gains a line.
 * A local AvatarServer's URL pattern is published through the avatar.serverUrl system property for
 * the length of the test. showBlameWindow then opens an AnnotateView on b.txt and steps in order
 * through the perspective switch, the commits in the navigation trees, commit and author of lines,
 * the line history, Copy SHA from the context menu, going deeper and back, and a screenshot. The
 * later steps rely on the line selected for the history, and all of them read the window's one
 * BlameModel.
 */
package bravarix;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bravarix.stubs.AvatarServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The blame window on a file of a repository, behind the licence check: navigation tree, blame column, line
 * history, a perspective switch, back after going deeper and Copy SHA (J9, J10, J11, J13, J16, J18).
 */
class BlameWindowTest {
	@TempDir
	Path configDir;
	@TempDir
	File repoDir;

	/**
	 * The walk is depth first: a match is added before its children, and composites are descended
	 * whether or not they match.
	 */
	private static void collect(Control control, Class<?> type, List<Control> found) {
		if (type.isInstance(control)) {
			found.add(control);
		}
		if (control instanceof Composite composite) {
			for (Control child : composite.getChildren()) {
				collect(child, type, found);
			}
		}
	}

	@Test
	void theBlameWindowShowsTheFileAndItsHistory(@TempDir File avatars) throws Exception {
		// The server closes through try-with-resources and the property is cleared in finally, so
		// neither outlives the test if showBlameWindow throws.
		try (AvatarServer avatarServer = new AvatarServer(0, avatars)) {
			System.setProperty("avatar.serverUrl", avatarServer.getAvatarUrlPattern());
			showBlameWindow();
		} finally {
			System.clearProperty("avatar.serverUrl");
		}
	}

	private void showBlameWindow() throws Exception {
		RevCommit c1;
		RevCommit c2;
		RevCommit c3;
		try (GitTestRepository repo = new GitTestRepository(repoDir)) {
			repo.write("a.txt", "one", "two", "three");
			c1 = repo.commit(GitTestRepository.ALICE, "add");
			repo.write("a.txt", "one", "TWO", "three", "four");
			c2 = repo.commit(GitTestRepository.BOB, "change");
			repo.delete("a.txt");
			repo.write("b.txt", "four", "one", "TWO", "three");
			// b.txt starts with "four" moved to the front, and blame has to follow its lines back
			// through this commit for c1 and c2 to show.
			c3 = repo.commit(GitTestRepository.ALICE, "rename and move");
			repo.write("b.txt", "four", "one", "TWO", "three", "five");
			// This commit leaves b.txt with the five lines that the wait below counts.
			repo.commit(GitTestRepository.BOB, "add five");
		}
		Application application = TestApplication.create(configDir.toFile());
		AnnotateView window = new AnnotateView(application.getSession().getAccelerators().getAccelerators(), application, null);
		Shell shell = window.getShell();
		try {
			shell.setSize(1200, 800);
			shell.open();
			BlamePanel panel = window.getBlamePanel();
			BlameModel model = panel.getBlameModel();
			window.openAtCommit(new File(repoDir, "b.txt"), null, null);
			// The wait ends only when the blame data is sealed and all five lines are in the view.
			TestApplication.waitFor("the blame", () -> model.getBlameData() != null && model.getBlameData().isSealed() && panel.getBlameView().getLineCount() == 5);

			// J18: switch the perspective from the tool bar
			TestApplication.clickTool(shell, "Blame+Origins");
			assertEquals(ViewMode.blameOrigin, model.getMode());

			// J9: the navigation tree lists the file's commits
			List<Control> trees = new ArrayList<>();
			// Every Tree in the shell is searched, and only those whose data is a TreeNode are
			// walked.
			collect(shell, org.eclipse.swt.widgets.Tree.class, trees);
			List<String> commits = new ArrayList<>();
			for (Control tree : trees) {
				if (tree.getData() instanceof TreeNode root) {
					collectCommits(root, commits);
				}
			}
			// containsAll tolerates extra commits such as "add five", and the message lists
			// everything that was found.
			assertTrue(commits.containsAll(List.of(c3.name(), c2.name(), c1.name())), "navigation tree " + commits);
			BlameFileView blameView = panel.getBlameView();

			// J10: commit and author of two lines
			BlameInfo two = ((LineEntry)blameView.getLineTable().getItem(2)).getInfo();
			assertEquals(c2.name(), two.getCommit().getId().getName());
			assertEquals("Bob", two.getCommit().getAuthorName());
			// Item 1 is "one", still credited to c1 after the move into b.txt.
			BlameInfo one = ((LineEntry)blameView.getLineTable().getItem(1)).getInfo();
			assertEquals(c1.name(), one.getCommit().getId().getName());
			assertEquals("Alice", one.getCommit().getAuthorName());

			// J11: selecting a line shows its history
			StyledText blameText = blameView.getLineTable().getTextWidget();
			blameText.setCaretOffset(blameText.getOffsetAtLine(2));
			TestApplication.waitFor("the line history", () -> model.getLineTexts() != null && model.getLineTexts().size() == 2);
			List<Control> texts = new ArrayList<>();
			collect(shell, StyledText.class, texts);
			// Any StyledText showing the history counts, newest text first.
			assertTrue(texts.stream().anyMatch(text -> "TWO\ntwo".equals(((StyledText)text).getText())), "line history shown");

			// J10: Copy SHA from the context menu of the selected line
			Point location = blameText.toDisplay(5, blameText.getLinePixel(2) + 2);
			Event menuDetect = new Event();
			menuDetect.x = location.x;
			menuDetect.y = location.y;
			blameText.notifyListeners(SWT.MenuDetect, menuDetect);
			MenuItem copySha = null;
			// The last item whose label starts with "Copy SHA" is kept, so the label may continue
			// after that prefix.
			for (MenuItem item : blameText.getMenu().getItems()) {
				if (item.getText().startsWith("Copy SHA")) {
					copySha = item;
				}
			}
			assertNotNull(copySha);
			copySha.notifyListeners(SWT.Selection, new Event());
			Clipboard clipboard = new Clipboard(Display.getDefault());
			assertEquals(c2.name(), clipboard.getContents(TextTransfer.getInstance()));
			clipboard.dispose();

			// J13 and J16: go deeper onto the origin of the line, then back
			Anchor start = model.getBlameLocation();
			// The origin of the selected line loads after the selection, and go deeper needs it.
			TestApplication.waitFor("the origin of the line", () -> model.getOrigin() != null);
			List<Control> buttons = new ArrayList<>();
			collect(shell, org.eclipse.swt.widgets.Button.class, buttons);
			org.eclipse.swt.widgets.Button goDeeper = (org.eclipse.swt.widgets.Button)buttons.stream()
					.filter(button -> ((org.eclipse.swt.widgets.Button)button).getText().startsWith("Blame (go deeper)")).findFirst().orElseThrow();
			// The origin is read before the click so the new blame location can be checked against
			// the file version the origin mapping pointed to.
			FileRevision shownOrigin = model.getOrigin().getMapping().getTo().toFileVersion();
			goDeeper.notifyListeners(SWT.Selection, new Event());
			// A change of location signals that the deeper blame has replaced the first one.
			TestApplication.waitFor("the deeper blame", () -> !start.equals(model.getBlameLocation()));
			assertEquals(shownOrigin, model.getBlameLocation().getPath(), "the file and commit the Origin view showed");
			// Back should restore exactly the location saved before going deeper.
			panel.getNavigationModel().getBackAction().run();
			TestApplication.waitFor("back", () -> start.equals(model.getBlameLocation()));

			// The image goes to the system temp directory under a fixed name.
			saveScreenshot(shell);
			TestApplication.clickTool(shell, "Commit");
			// The Commit tool puts the model into files mode.
			assertEquals(ViewMode.files, model.getMode());
		} finally {
			shell.dispose();
		}
	}

	/**
	 * A null node ends the branch; a CommitNode's id is recorded and its children are still
	 * visited.
	 */
	private static void collectCommits(TreeNode node, List<String> commits) {
		if (node == null) {
			return;
		}
		if (node instanceof CommitNode commit) {
			commits.add(commit.getCommitId().getCommitId().getName());
		}
		for (TreeNode child : node.getChildren()) {
			collectCommits(child, commits);
		}
	}

	private static void saveScreenshot(Shell shell) {
		Display display = shell.getDisplay();
		// Pending events are dispatched until none remain, so the copied area shows painted
		// widgets.
		while (display.readAndDispatch()) {
			// paint everything first
		}
		Point size = shell.getSize();
		Image image = new Image(display, size.x, size.y);
		GC gc = new GC(shell);
		// Copies the shell's current on-screen pixels into the image, which is then saved as PNG.
		gc.copyArea(image, 0, 0);
		gc.dispose();
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] {image.getImageData()};
		loader.save(new File(System.getProperty("java.io.tmpdir"), "bravarix-blame-window.png").getAbsolutePath(), SWT.IMAGE_PNG);
		image.dispose();
	}
}
