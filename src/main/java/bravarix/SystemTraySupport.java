package bravarix;

import org.eclipse.swt.widgets.Display;

public final class SystemTraySupport {
	private SystemTraySupport() {
	}

	/**
	 * Whether the platform offers a system tray.
	 */
	public static boolean isAvailable() {
		return Display.getDefault().getSystemTray() != null;
	}
}
