/*
 * Writes selected system properties, all environment variables and the class path entries to a
 * logger, one line each. Each value goes through shorten, which cuts it to the options' maximum
 * length. Environment variables whose names contain a secret word can be masked as **** instead.
 */
package bravarix;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

/**
 * Writes the Java runtime, the environment variables and the class path into the log.
 */
public final class EnvironmentLogger {
	private static final String[] JAVA_PROPERTIES = {"java.version", "java.vendor", "java.home", "os.name", "os.version", "os.arch", "user.dir"};
	/**
	 * Matched as substrings of the upper-cased variable name, so names such as DB_PASSWORD or
	 * API_KEY both count as secret.
	 */
	private static final String[] SECRET_WORDS = {"PASSWORD", "PASSWD", "SECRET", "TOKEN", "CREDENTIAL", "KEY"};

	private EnvironmentLogger() {
	}

	public static void logJavaInfo(@NotNull final Logger log, @NotNull final DumpOptions options) {
		for (final String property : JAVA_PROPERTIES) {
			log.info(property + ": " + shorten(System.getProperty(property), options));
		}
	}

	public static void logVariables(@NotNull final Logger log, @NotNull final DumpOptions options) {
		// Copied into a TreeMap so the variables are logged in name order.
		for (final Map.Entry<String, String> entry : new TreeMap<>(System.getenv()).entrySet()) {
			final String name = entry.getKey();
			log.info("  " + name + "=" + (options.maskSecrets && isSecret(name) ? "****" : shorten(entry.getValue(), options)));
		}
	}

	public static void logClassPath(@NotNull final ClassLoader loader, @NotNull final Logger log, @NotNull final DumpOptions options) {
		log.info("Class path:");
		// A URLClassLoader lists its own URLs; any other loader falls back to the java.class.path
		// property, split at the platform path separator.
		if (loader instanceof URLClassLoader) {
			for (final URL url : ((URLClassLoader) loader).getURLs()) {
				log.info("  " + shorten(url.toString(), options));
			}
			return;
		}
		// An absent property gives one empty entry, which is logged as an indented blank line.
		for (final String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
			log.info("  " + shorten(entry, options));
		}
	}

	static boolean isSecret(@NotNull final String name) {
		// Locale.ROOT keeps the upper-casing independent of the user's locale.
		final String upperName = name.toUpperCase(Locale.ROOT);
		for (final String word : SECRET_WORDS) {
			if (upperName.contains(word)) {
				return true;
			}
		}
		return false;
	}

	private static String shorten(final String value, @NotNull final DumpOptions options) {
		// Null and values within the limit pass unchanged; with a limit of 5, abcdefgh becomes
		// abcde...
		return value == null || value.length() <= options.maxValueLength ? value : value.substring(0, options.maxValueLength) + "...";
	}
}
