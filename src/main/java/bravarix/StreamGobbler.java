package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Semaphore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pumps one stream of a process into a sink on a worker thread. Once the process has ended it reads only what is
 * available. The stdin gobbler finishes its sink itself, so that the process sees the end of its input.
 */
public final class StreamGobbler implements Runnable {
	private final String name;
	private final InputStream in;
	private final OutputSink sink;
	private final Semaphore finished;
	private final boolean isStdin;
	private volatile boolean processEnded;
	private volatile IOException error;

	public StreamGobbler(@NotNull final String name, @NotNull final InputStream in, @NotNull final OutputSink sink, @Nullable final Semaphore finished,
	                     final boolean isStdin) {
		this.name = name;
		this.in = in;
		this.sink = sink;
		this.finished = finished;
		this.isStdin = isStdin;
	}

	@Override
	public void run() {
		final byte[] buffer = new byte[8192];
		try {
			while (!processEnded || in.available() > 0) {
				final int count = in.read(buffer);
				if (count < 0) {
					break;
				}
				sink.write(buffer, 0, count);
			}
		}
		catch (final IOException e) {
			if (!processEnded) { // after the end, the executor closes the streams under the reader
				error = e;
			}
		}
		finally {
			if (isStdin) {
				sink.finish();
			}
			if (finished != null) {
				finished.release();
			}
		}
	}

	public void markProcessEnded() {
		processEnded = true;
	}

	public void rethrowError() throws ExecException {
		if (error != null) {
			throw new ExecException(name + ": " + error.getMessage(), error);
		}
	}
}
