/*
 * Shows the message of an invalid-input exception in an error dialog titled Invalid Input.
 */
package bravarix;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ErrorDialogs {
	private ErrorDialogs() {
	}

	/**
	 * Shows the message of an invalid input.
	 */
	public static void show(@NotNull final InvalidInputException e, @Nullable final ErrorHandler owner) {
		// String.valueOf turns a null message into the text null instead of failing.
		Dialogs.showError((Shell) null, "Invalid Input", String.valueOf(e.getMessage()), false, owner);
	}
}
