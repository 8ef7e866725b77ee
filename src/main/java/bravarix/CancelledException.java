package bravarix;

/**
 * Signals that an operation was cancelled by the user.
 */
public class CancelledException extends RuntimeException {
	public CancelledException() {
	}
}
