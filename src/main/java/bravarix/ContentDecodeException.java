package bravarix;

import java.io.IOException;

/**
 * A file's content could not be decoded into text lines.
 */
public class ContentDecodeException extends IOException {

	public ContentDecodeException(Throwable cause) {
		super(cause);
	}
}
