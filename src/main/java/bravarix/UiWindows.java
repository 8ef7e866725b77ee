package bravarix;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class UiWindows {
	private UiWindows() {
	}

	/**
	 * Un-minimizes the window and brings it to the front.
	 */
	public static void bringToFront(@NotNull final ErrorHandler window) {
		final Shell shell = window.getShell();
		if (shell != null && !shell.isDisposed()) {
			shell.setMinimized(false);
			shell.forceActive();
		}
	}
}
