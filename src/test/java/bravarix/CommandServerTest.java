package bravarix;

import java.io.File;
import java.nio.file.Path;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.miratra.dock.gui.UiThread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CommandServerTest {
	@TempDir
	Path configDir;

	@TempDir
	File repoDir;

	@Test
	void pingAnswersOkAndAnUnknownCommandDoesNot() throws Exception {
		final CommandServer server = SingleInstance.startServer(AppPaths.create("2", configDir.toFile()), new DefaultMailSource());
		server.register(new PingCommand());
		// "ping" with one empty argument is answered true, while "unknown", for which no command
		// is registered, yields false.
		assertTrue(CommandClient.send(server.getPort(), "ping", new String[] {""}));
		assertFalse(CommandClient.send(server.getPort(), "unknown", new String[0]));
	}

	@Test
	void aBlameRequestOpensAWindowAtTheLineAndExitClosesItWhichEndsTheProgram() throws Exception {
		final RevCommit first;
		try (GitTestRepository repo = new GitTestRepository(repoDir)) {
			repo.write("a.txt", "one", "two", "three", "four");
			first = repo.commit(GitTestRepository.ALICE, "add");
			repo.write("a.txt", "one", "TWO", "three", "four");
			repo.commit(GitTestRepository.BOB, "change");
		}
		final Application application = TestApplication.create(configDir.toFile());
		final CommandServer server = SingleInstance.startServer(application.getAppPaths(), application.getMailSource());
		final ExitCommand exitCommand = new ExitCommand();
		server.register(exitCommand);
		// The exit command needs the dispatcher so it can close the windows that the dispatcher
		// manages.
		exitCommand.setMainWindow(application.getDispatcher());
		server.register(new BlameCommand(application));

		// The request names the first commit, so the window should show "two", not "TWO".
		final BlameRequest request = BlameRequest.create(new File(repoDir, "a.txt").getPath(), "UTF-8", first.name(), 2);
		// The server is found through the app paths rather than by passing its port.
		assertTrue(SingleInstance.sendBlameRequest(request, application.getAppPaths()));
		final WindowManager windows = application.getDispatcher().getWindowManager();
		TestApplication.waitFor("the window", () -> windows.getFrames().size() == 1);
		// After the wait, this is the only frame.
		final AnnotateView window = (AnnotateView) windows.getFrames().iterator().next();
		final BlameFileView blameView = window.getBlamePanel().getBlameView();
		TestApplication.waitFor("the line", () -> Integer.valueOf(1).equals(blameView.getBlameLine())); // line 2 is index 1
		assertEquals("one\ntwo\nthree\nfour", blameView.getLineTable().getTextWidget().getText());

		assertTrue(CommandClient.send(server.getPort(), "exit", new String[] {""}));
		// An array lets the timer's lambda record that it fired.
		final boolean[] timedOut = new boolean[1];
		// As a fallback, after 20 s the timer ends the loop itself, and the assertion below then
		// fails.
		Display.getDefault().timerExec(20000, () -> {
			timedOut[0] = true;
			UiThread.shutdown();
		});
		// Blocks in the event loop until it is shut down, either by closing the last window or by
		// the timer.
		UiThread.start();
		assertTrue(window.isDisposed());
		assertFalse(timedOut[0], "closing the last window ends the event loop");
	}

	@Test
	void aSecondInstanceDoesNotGetTheLock() {
		final File lockFile = SingleInstance.getLockFile(AppPaths.create("2", configDir.toFile()));
		// The first lock is taken; after gc no reference to it remains, yet the second attempt
		// must still be refused.
		assertTrue(new InstanceLock(lockFile).acquire(true, false));
		System.gc(); // the running instance no longer refers to its lock once the start is over
		assertFalse(new InstanceLock(lockFile).acquire(true, true));
	}

	@Test
	void blameRequestRules() {
		// An unknown charset name is rejected when the request is created.
		assertThrows(IllegalArgumentException.class, () -> BlameRequest.create("f", "no-such-charset", null, null));
		// An all-null request survives the trip through toArguments and parse, keeping a null file
		// and a null line.
		final BlameRequest empty = BlameRequest.parse(BlameRequest.toArguments(BlameRequest.create(null, null, null, null)));
		assertNull(empty.getFileName());
		assertNull(empty.getLineNumber());
		// This four-argument form with "x" last is rejected by returning null rather than by
		// throwing.
		assertNull(BlameRequest.parse(new String[] {"f", "", "", "x"}));
		// a relative name travels as the file of the sender's working directory
		assertEquals(new File("repo/notes.txt").getAbsolutePath(), BlameRequest.parse(BlameRequest.toArguments(BlameRequest.create("repo/notes.txt", null, null, null))).getFileName());
	}

	@Test
	void aBlameRequestFailsWhileThePortFileIsStillEmpty() throws Exception {
		final AppPaths paths = AppPaths.create("2", configDir.toFile());
		// The port file is created empty next to the lock file.
		assertTrue(new File(SingleInstance.getLockFile(paths).getParentFile(), "port").createNewFile()); // the running instance has not written it yet
		// With no port in the file, sending the request reports false.
		assertFalse(SingleInstance.sendBlameRequest(BlameRequest.create(null, null, null, null), paths));
	}
}
