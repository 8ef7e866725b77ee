package bravarix;

/**
 * The project's internal error: a broken invariant or a checked exception that cannot be handled.
 */
public class ActionException extends RuntimeException {
	public ActionException() {
	}

	public ActionException(final String message) {
		super(message);
	}

	public ActionException(final Throwable cause) {
		super(cause);
	}

	public ActionException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
