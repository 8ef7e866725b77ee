/*
 * Passes bytes straight to the output stream; finish() only flushes without closing it, and logs a
 * failed flush rather than throwing.
 */
package bravarix;

import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

public final class StreamOutputSink implements OutputSink {
	private static final Logger LOG = LoggerFactory.getLogger("q.exec");

	private final OutputStream out;

	public StreamOutputSink(@NotNull final OutputStream out) {
		this.out = out;
	}

	@Override
	public void write(final byte[] buffer, final int offset, final int length) throws IOException {
		out.write(buffer, offset, length);
	}

	@Override
	public void finish() {
		try {
			out.flush();
		}
		catch (final IOException e) {
			LOG.warn(e.getMessage(), e);
		}
	}
}
