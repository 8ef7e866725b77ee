package bravarix;

import java.io.File;
import java.nio.file.Path;

import org.eclipse.swt.custom.StyledText;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** A main window behind the licence check and a repository to blame in it, for the tests of the blame window. */
abstract class BlameWindowTestBase {
	@TempDir
	Path configDir;
	@TempDir
	File repoDir;

	AnnotateView window;
	BlameModel2 model;

	@BeforeEach
	void openWindow() {
		Application application = TestApplication.create(configDir.toFile());
		// not registered with the window manager: closing the last registered window would end the UI loop for the next test
		window = new AnnotateView(application.getSession().getAccelerators().getAccelerators(), application, null);
		window.getShell().setSize(1200, 800);
		window.getShell().open();
		model = window.getAnnotateModel().getBlameOptions();
	}

	@AfterEach
	void closeWindow() {
		window.getShell().dispose();
	}

	void blame(String file) throws InterruptedException {
		window.openAtCommit(new File(repoDir, file), null, null);
		TestApplication.waitFor("the blame", () -> model.getBlameData() != null && model.getBlameData().isSealed() && window.getAnnotateModel().getBlameView().getLineCount() > 0);
	}

	void selectLine(int line) {
		StyledText text = window.getAnnotateModel().getBlameView().getLineTable().getTextWidget();
		text.setCaretOffset(text.getOffsetAtLine(line));
	}
}
