package bravarix;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tray;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The application's system tray; null where the platform has none.
 */
public final class TrayHost {
	private final Display display;

	public TrayHost(@NotNull final Display display) {
		this.display = display;
	}

	@Nullable
	public Tray getTray() {
		return display.getSystemTray();
	}
}
