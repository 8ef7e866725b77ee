/*
 * A single shared stream that ignores every byte written to it, for places that need an
 * OutputStream whose output is unwanted.
 */
package bravarix;

import java.io.OutputStream;

/**
 * A stream that discards all bytes.
 */
public final class NullOutputStream extends OutputStream {
	public static final NullOutputStream INSTANCE = new NullOutputStream();

	private NullOutputStream() {
	}

	@Override
	public void write(final int b) {
	}

	/**
	 * Overriding the bulk write avoids OutputStream's default loop over single bytes.
	 */
	@Override
	public void write(final byte[] b, final int off, final int len) {
	}
}
