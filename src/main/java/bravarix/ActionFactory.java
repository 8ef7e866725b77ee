package bravarix;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

/**
 * Shared standard actions and resources.
 */
final class ActionFactory {
	private ActionFactory() {
	}

	/**
	 * The action that opens the settings directory in the system's file manager.
	 */
	@NotNull
	static Action createOpenSettingsDirectoryAction(@NotNull final AppPaths appPaths, @NotNull final ErrorHandler errorHandler) {
		return new Action("Open Settings Directory") {
			@Override
			protected void perform() {
				final String path = appPaths.getSettingsRoot().getAbsolutePath();
				if (!Program.launch(path)) {
					Dialogs.showError("Open Settings Directory", "The directory '" + path + "' could not be opened.", null, false, errorHandler);
				}
			}
		};
	}

	/**
	 * Where the licence agreement is, to be opened by {@link Links#open(String)}.
	 */
	@NotNull
	static String getAgreement(@NotNull final LicenseSource source) {
		return source.getLocation();
	}
}
