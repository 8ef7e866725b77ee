package bravarix;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The UI dispatcher of the application: the window manager of its frames and the tray.
 */
public class MainWindow {
	private final WindowManager windowManager;
	private final TrayHost trayHost;

	public MainWindow(@NotNull final Display display, @NotNull final Preferences preferences) {
		windowManager = new WindowManager(display, preferences);
		trayHost = new TrayHost(display);
	}

	@NotNull
	public WindowManager getWindowManager() {
		return windowManager;
	}

	@NotNull
	public TrayHost getTrayHost() {
		return trayHost;
	}

	/**
	 * The shell of the first open frame, or null when no frame is open.
	 */
	@Nullable
	public Shell getShell() {
		for (final AbstractFrame frame : windowManager.getFrames()) {
			if (!frame.isDisposed()) {
				return frame.getShell();
			}
		}
		return null;
	}
}
