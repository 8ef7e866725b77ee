package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The editor settings text components start with, stored apart from the global ones.
 */
public final class DefaultTextComponentSettings extends GlobalTextComponentSettings {
	public static void register(@NotNull ComponentRegistry registry) {
		registry.register("defaultTextComponentSettings", DefaultTextComponentSettings.class, DefaultTextComponentSettings::new);
	}
}
