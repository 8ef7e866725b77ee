package bravarix;

import java.io.InputStream;

/**
 * A stream that is always at its end.
 */
public final class EmptyInputStream extends InputStream {
	public static final InputStream INSTANCE = new EmptyInputStream();

	private EmptyInputStream() {
	}

	@Override
	public int read() {
		return -1;
	}
}
