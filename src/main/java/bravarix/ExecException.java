package bravarix;

/**
 * An external process could not be started, waited for or read, or failed.
 */
public class ExecException extends Exception {
	public ExecException(final String message) {
		super(message);
	}

	public ExecException(final Throwable cause) {
		super(cause);
	}

	public ExecException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
