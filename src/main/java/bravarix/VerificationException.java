package bravarix;

/**
 * A licence whose signature or content does not verify.
 */
public class VerificationException extends Exception {
	public VerificationException() {
	}

	public VerificationException(final String message) {
		super(message);
	}
}
