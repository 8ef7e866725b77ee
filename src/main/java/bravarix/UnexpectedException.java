package bravarix;

/**
 * Wraps a checked exception that cannot occur.
 */
public class UnexpectedException extends RuntimeException {
	public UnexpectedException(final Throwable cause) {
		super(cause);
	}
}
