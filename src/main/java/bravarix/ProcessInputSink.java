/*
 * Feeds bytes to a process's standard input in slices of at most chunk bytes, flushing after each
 * slice, and closes the stream quietly on finish.
 */
package bravarix;

import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Writes into the standard input of a process, flushing after each chunk; finish() closes it.
 */
public final class ProcessInputSink implements OutputSink {
	private final OutputStream processStdin;
	private final int chunk;

	public ProcessInputSink(@NotNull final OutputStream processStdin, final int chunk) {
		this.processStdin = processStdin;
		this.chunk = chunk;
	}

	@Override
	public void write(final byte[] buffer, final int offset, final int length) throws IOException {
		// E.g. length 10 with chunk 4 writes 4, 4, then 2 bytes.
		for (int done = 0; done < length; done += chunk) {
			processStdin.write(buffer, offset + done, Math.min(chunk, length - done));
			processStdin.flush();
		}
	}

	@Override
	public void finish() {
		FileUtils.closeQuietly(processStdin);
	}
}
