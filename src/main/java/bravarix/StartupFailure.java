package bravarix;

import com.miratra.dock.gui.UiThread;

/**
 * Tells the user that the start failed and ends the UI thread's loop, so that the process ends.
 */
public final class StartupFailure {
	private StartupFailure() {
	}

	public static void handle() {
		Dialogs.showError(ProductInfo.getName(), ProductInfo.getName() + " could not start.",
			"The command server could not be installed. The log in the settings directory tells more.", false, UiThread.getContext().getErrorHandler());
		UiThread.shutdown();
	}
}
