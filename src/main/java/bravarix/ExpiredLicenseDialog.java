package bravarix;

import org.jetbrains.annotations.NotNull;

import com.miratra.dock.gui.UiThread;

/**
 * Shown at start when the program is not licensed: the register dialog with the notice that the evaluation is
 * over; the program exits after it.
 */
final class ExpiredLicenseDialog {
	private final RegisterDialog dialog;

	ExpiredLicenseDialog(@NotNull final BravaRixCommand owner, @NotNull final LicenseManager licenseManager, @NotNull final Preferences config) {
		dialog = RegisterDialog.createExpiredDialog(licenseManager, config.getProxy(), null, null, new DefaultMailSource(), null, UiThread.getContext().getErrorHandler());
	}

	/**
	 * Shows the dialog and blocks until it is closed.
	 */
	void open() {
		dialog.open();
	}
}
