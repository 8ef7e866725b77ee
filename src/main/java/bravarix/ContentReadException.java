package bravarix;

import java.io.IOException;

/**
 * Opening a file's content at a commit failed.
 */
public class ContentReadException extends IOException {

	public ContentReadException(Throwable cause) {
		super(cause);
	}
}
