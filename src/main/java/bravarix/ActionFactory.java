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
	static Action create(@NotNull final AppPaths environment, @NotNull final ErrorHandler owner) {
		return new Action("Open Settings Directory") {
			@Override
			protected void perform() {
				final String path = environment.getSettingsRoot().getAbsolutePath();
				if (!Program.launch(path)) {
					Dialogs.showError("Open Settings Directory", "The directory '" + path + "' could not be opened.", null, false, owner);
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
