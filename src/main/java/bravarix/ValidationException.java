package bravarix;

import org.jetbrains.annotations.Nullable;

/**
 * Thrown when an input is invalid; the dialog shows the message (none for a blank one) and keeps OK disabled.
 */
public class ValidationException extends Exception {
	public ValidationException() {
	}

	public ValidationException(@Nullable final String message) {
		super(message);
	}
}
