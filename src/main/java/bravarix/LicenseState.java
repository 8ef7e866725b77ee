package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The licence state; the current one is recorded when a window is built.
 */
public enum LicenseState {
	UNREGISTERED, REGISTERED;

	private static LicenseState current = UNREGISTERED;

	public static void init(@NotNull final LicenseState state) {
		current = state;
	}

	@NotNull
	public static LicenseState getCurrent() {
		return current;
	}
}
