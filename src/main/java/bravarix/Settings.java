package bravarix;

import java.io.File;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The advanced tuning properties: a JVM system property wins over bravarix.properties (loaded by SettingsBundle).
 * A value that is invalid or out of range gives the caller's default.
 */
public final class Settings {
	public static final File homeDirectory = new File(System.getProperty("user.home"));

	private static volatile Properties properties = new Properties();

	private Settings() {
	}

	static void setProperties(@NotNull Properties loaded) {
		properties = loaded;
	}

	/**
	 * @return the value, or null when the key is unset
	 */
	@Nullable
	public static String get(@NotNull String key) {
		String value = System.getProperty(key);
		return value != null ? value : properties.getProperty(key);
	}

	public static String getString(@NotNull String key, String defaultValue) {
		String value = get(key);
		return value != null ? value : defaultValue;
	}

	public static boolean getBoolean(@NotNull String key, boolean defaultValue) {
		return parseBoolean(get(key), defaultValue);
	}

	public static int getInt(@NotNull String key, int min, int max, int defaultValue) {
		String value = get(key);
		if (value == null) {
			return defaultValue;
		}
		try {
			int number = Integer.parseInt(value.trim());
			return number >= min && number <= max ? number : defaultValue;
		} catch (NumberFormatException ex) {
			return defaultValue;
		}
	}

	public static boolean parseBoolean(@Nullable String raw, boolean defaultValue) {
		if (raw == null) {
			return defaultValue;
		}
		String value = raw.trim();
		if (value.equalsIgnoreCase("true")) {
			return true;
		}
		if (value.equalsIgnoreCase("false")) {
			return false;
		}
		return defaultValue;
	}
}
