/*
 * Runs bravarix.Main as a separate JVM with the current class path, and with user.home set to a
 * temporary directory so its settings stay inside the test. start collects the exit code and the
 * combined output for the command-line checks. The last test holds the instance lock and serves
 * the "blame" command as a running instance would. That instance refuses the request and releases
 * the lock, and the new process must then load its own settings.
 */
package bravarix;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The start as a person types it: bravarix.Main in a process of its own, with a home directory of the test.
 */
class StartTest {
	@TempDir
	Path home;

	@Test
	void helpPrintsTheOptions() throws Exception {
		// --help exits with 0 and lists each option with its argument.
		final String[] result = start("--help");
		assertEquals("0", result[0]);
		for (final String option : new String[] {"--anchor-commit <String: commit>", "--encoding <String: encoding>", "--line-number <Integer: line number>"}) {
			assertTrue(result[1].contains(option), result[1]);
		}
	}

	@Test
	void twoFilesOrAnUnknownEncodingAreRefused() throws Exception {
		final String[] twoFiles = start("a.txt", "b.txt");
		// Both refusals exit with 255 and print a reason.
		assertEquals("255", twoFiles[0]);
		assertTrue(twoFiles[1].contains("Please specify at most one file to blame"), twoFiles[1]);
		final String[] badEncoding = start("--encoding", "no-such-charset", "a.txt");
		assertEquals("255", badEncoding[0]);
		assertTrue(badEncoding[1].contains("Unsupported encoding 'no-such-charset'"), badEncoding[1]);
	}

	/**
	 * @return the exit code and what the process printed
	 */
	private String[] start(final String... args) throws Exception {
		// The java binary of the running JVM, with the test's home and class path, so the child
		// sees the same classes.
		final List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Duser.home=" + home,
			"-cp", System.getProperty("java.class.path"), Main.class.getName()));
		command.addAll(List.of(args));
		// stderr is merged into stdout, so one read returns everything printed.
		final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Read to the end before waitFor: a child blocked on a full output pipe would never exit.
		final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// Fails instead of hanging if the process has not ended within 60 seconds.
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		return new String[] {String.valueOf(process.exitValue()), output};
	}

	@Test
	void aStartWhoseRunningInstanceEndsWhileAskedGoesOnAsTheOnlyInstance() throws Exception {
		// The settings location the started process is expected to use under the test's home.
		final AppPaths paths = AppPaths.create("2", new File(home.toFile(), ".config/bravarix"));
		// Holding this lock makes the started process find an instance already running.
		final FileChannel lock = FileChannel.open(SingleInstance.getLockFile(paths).toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
		lock.lock();
		// Serves commands on behalf of that instance, under the same paths.
		final CommandServer server = SingleInstance.startServer(paths, new DefaultMailSource());
		server.register(new StreamCommand() { // the running instance is exiting: it refuses the file and gives up the lock
			@Override
			public String getName() {
				return "blame";
			}

			@Override
			public List execute(final InputStream input, final OutputStream output) throws IOException {
				// Closing the channel releases the lock, so the asking process may go on as the
				// only instance.
				lock.close();
				return List.of("error: exiting");
			}
		});
		// Started without arguments and with output discarded. Progress is read from its log
		// instead.
		final Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Duser.home=" + home,
			"-cp", System.getProperty("java.class.path"), Main.class.getName()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		try {
			final Path log = new File(paths.getSettingsRoot(), "log.txt").toPath();
			// "using defaults" in the log shows the process went past the refused handoff and
			// loaded settings itself. A log that does not exist yet reads as not done.
			TestApplication.waitFor("the start to load the settings", () -> {
				try {
					return Files.readString(log).contains("using defaults");
				}
				catch (IOException e) {
					return false;
				}
			});
		}
		finally {
			// Killed in every case, since a started instance would otherwise keep running.
			process.destroyForcibly();
		}
	}
}
