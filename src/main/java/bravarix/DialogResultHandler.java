package bravarix;

/**
 * Runs after a non-blocking dialog has closed, with its result code.
 */
@FunctionalInterface
public interface DialogResultHandler {
	void dialogClosed(int code);
}
