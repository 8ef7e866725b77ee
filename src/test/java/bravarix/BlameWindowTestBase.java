package bravarix;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import static bravarix.TestApplication.find;

/** A main window behind the licence check and a repository to blame in it, for the tests of the blame window. */
abstract class BlameWindowTestBase {
	@TempDir
	Path configDir;
	@TempDir
	File repoDir;

	AnnotateView window;
	BlameModel model;

	@BeforeEach
	void openWindow() {
		Application application = TestApplication.create(configDir.toFile());
		// not registered with the window manager: closing the last registered window would end the UI loop for the next test
		window = new AnnotateView(application.getSession().getAccelerators().getAccelerators(), application, null);
		window.getShell().setSize(1200, 800);
		window.getShell().open();
		model = window.getBlamePanel().getBlameModel();
	}

	@AfterEach
	void closeWindow() {
		window.getShell().dispose();
	}

	void blame(String file) throws InterruptedException {
		window.openAtCommit(new File(repoDir, file), null, null);
		TestApplication.waitFor("the blame", () -> model.getBlameData() != null && model.getBlameData().isSealed() && window.getBlamePanel().getBlameView().getLineCount() > 0);
	}

	void selectLine(int line) {
		StyledText text = window.getBlamePanel().getBlameView().getLineTable().getTextWidget();
		text.setCaretOffset(text.getOffsetAtLine(line));
	}

	/** a.txt and b.txt added by Alice, then both changed in one commit by Bob. */
	void commitTwoFilesChangedTogether() throws Exception {
		try (GitTestRepository repo = new GitTestRepository(repoDir)) {
			repo.write("a.txt", "a");
			repo.write("b.txt", "b");
			repo.commit(GitTestRepository.ALICE, "add");
			repo.write("a.txt", "a", "A");
			repo.write("b.txt", "b", "B");
			repo.commit(GitTestRepository.BOB, "change both");
		}
	}

	/** Blame of the file of that name among the files changed in the blamed commit (the Commit perspective's Blame button). */
	void blameFromTheCommitFiles(String name) throws InterruptedException {
		TestApplication.clickTool(window.getShell(), "Commit");
		TestApplication.waitFor("the changed files", () -> model.getCommitFiles() != null && model.getCommitFiles().size() == 2);
		for (ChangeSet file : (List<ChangeSet>)model.getCommitFiles()) {
			if (file.getPath().getRelative().equals(name)) {
				model.setCommitFile(file);
			}
		}
		Button blame = find(window.getShell(), Button.class).stream().filter(button -> button.getText().equals("Blame")).findFirst().orElseThrow();
		blame.notifyListeners(SWT.Selection, new Event());
		TestApplication.waitFor("the blame of " + name, () -> model.getBlameData() != null && model.getBlameData().isSealed()
				&& model.getBlameLocation().getPath().getPath().getRelative().equals(name));
	}
}
