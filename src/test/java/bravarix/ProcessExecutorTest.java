/*
 * Runs real processes through ProcessExecutor with sh, sleep and head, all tests sharing one
 * SerialTaskExecutor. The tests cover captured standard output, the error for a non-zero exit
 * code, refusal of a missing executable, and cancelling through a cancel check or an observer. The
 * last test checks that standard error written just before exit is kept.
 */
package bravarix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProcessExecutorTest {
	private final TaskExecutor executor = new SerialTaskExecutor(new DefaultMailSource());

	@Test
	void returnsTheStandardOutputOfTheProcess() throws ExecException {
		// Only stdout is returned, so the line written to stderr is not part of the result.
		assertEquals("hello\n", ProcessExecutor.executeForOutput(List.of("sh", "-c", "echo hello; echo ignored >&2"), executor));
	}

	@Test
	void failsOnANonZeroExitCode() {
		final ExecException exception = assertThrows(ExecException.class, () -> ProcessExecutor.executeForOutput(List.of("sh", "-c", "exit 3"), executor));
		// The message ends with the process's exit code, here 3.
		assertTrue(exception.getMessage().endsWith("failed with error code 3."));
	}

	@Test
	void rejectsAMissingExecutableBeforeStarting() {
		final File missing = new File("/nonexistent/bravarix-tool");
		final ExecException exception = assertThrows(ExecException.class, () -> ProcessExecutor.execute(List.of(missing.getPath()), null, null,
			new ByteArrayOutputStream(), NullOutputStream.INSTANCE, EmptyInputStream.INSTANCE, false, null, null, executor));
		// The message names the absolute path, so the test builds the expected text the same way.
		assertEquals("The executable '" + missing.getAbsolutePath() + "' does not exist.", exception.getMessage());
	}

	@Test
	void killsTheProcessWhenTheCancelCheckFires() {
		final long start = System.currentTimeMillis();
		// A cancel check that always answers true must end the 30-second sleep early, and the test
		// allows at most 10 seconds.
		assertThrows(CancelledException.class, () -> ProcessExecutor.execute(List.of("sleep", "30"), null, null,
			new ByteArrayOutputStream(), NullOutputStream.INSTANCE, EmptyInputStream.INSTANCE, false, null, () -> true, executor));
		assertTrue(System.currentTimeMillis() - start < 10000);
	}

	@Test
	void anObserverCanCancelTheStartedProcess() {
		final ProcessObserver observer = new ProcessObserver() {
			@Override
			public void onStarted(final List<String> command, final File dir, final ProcessCanceller canceller) {
				// Cancels from the start callback, before any output arrives.
				canceller.cancel();
			}

			@Override
			public void onOutput() {
			}
		};
		assertThrows(CancelledException.class, () -> ProcessExecutor.execute(List.of("sleep", "30"), null, null,
			new ByteArrayOutputStream(), NullOutputStream.INSTANCE, EmptyInputStream.INSTANCE, false, observer, null, executor));
	}

	@Test
	void keepsTheErrorOutputWrittenJustBeforeTheProcessEnds() throws ExecException {
		final ByteArrayOutputStream stderr = new ByteArrayOutputStream();
		// Writes 60000 bytes to stderr right before exit; the test expects every byte, so stderr
		// has to be read to its end before execute returns.
		ProcessExecutor.execute(List.of("sh", "-c", "head -c 60000 /dev/zero >&2"), null, null,
			NullOutputStream.INSTANCE, stderr, EmptyInputStream.INSTANCE, false, null, null, executor);
		assertEquals(60000, stderr.size());
	}
}
