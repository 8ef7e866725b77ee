package bravarix;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Configures the display once, right after it was created.
 */
public final class DisplaySetup {
	private DisplaySetup() {
	}

	public static void configure(@NotNull final Display display) {
		display.setRuntimeExceptionHandler(e -> LoggerFactory.getLogger("bravarix.ui").error(e));
		display.setErrorHandler(e -> LoggerFactory.getLogger("bravarix.ui").error(e));
	}
}
