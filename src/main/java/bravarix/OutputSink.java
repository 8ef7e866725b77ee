package bravarix;

import java.io.IOException;

/**
 * Receives the bytes of a process stream.
 */
public interface OutputSink {
	void write(byte[] buffer, int offset, int length) throws IOException;

	/**
	 * Called once no more bytes follow.
	 */
	void finish();
}
