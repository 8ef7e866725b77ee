package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Registers the value types that settings.xml nests inside the types Preferences registers.
 */
public final class SettingsTypes {
	private SettingsTypes() {
	}

	public static void register(@NotNull ComponentRegistry registry) {
		registry.register("EditorSettings", EditorSettings.class, EditorSettings::new);
	}
}
