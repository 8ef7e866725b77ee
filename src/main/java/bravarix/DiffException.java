package bravarix;

/**
 * A character diff failed.
 */
public class DiffException extends Exception {

	public DiffException(Throwable cause) {
		super(cause);
	}
}
