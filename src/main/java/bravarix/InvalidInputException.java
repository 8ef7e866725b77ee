package bravarix;

/**
 * A page holds input that cannot be saved; the message tells the user why.
 */
public class InvalidInputException extends Exception {
	public InvalidInputException(String message) {
		super(message);
	}
}
