/*
 * Loads build metadata from a class path resource into a BuildProperties value, falling back field
 * by field instead of failing as a whole.
 */
package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BuildResources {
	private static final Logger LOG = LoggerFactory.getLogger("bravarix.system");

	private BuildResources() {
	}

	/**
	 * Reads the properties "number", "date" (yyyy-MM-dd) and "version" of a class path resource. What is
	 * missing or unreadable stays unset: no build number, no build date, version "0".
	 */
	@NotNull
	public static BuildProperties read(@NotNull final String resourcePath) {
		final Properties properties = new Properties();
		final URL url = ResourceLoader.find(BuildResources.class, resourcePath);
		if (url != null) {
			try (InputStream stream = url.openStream()) {
				properties.load(stream);
			}
			catch (final IOException e) {
				// A read error is only logged; entries loaded before the failure may remain and
				// are still used.
				LOG.warn("could not read " + url, e);
			}
		}
		return new BuildProperties(parseNumber(properties.getProperty("number")), parseDate(properties.getProperty("date")),
		                           properties.getProperty("version", "0").trim());
	}

	@Nullable
	private static Integer parseNumber(@Nullable final String text) {
		try {
			// Surrounding whitespace is trimmed, so " 42 " gives 42, while text such as "4.2"
			// lands in the catch and gives null.
			return text != null ? Integer.valueOf(text.trim()) : null;
		}
		catch (final NumberFormatException e) {
			return null;
		}
	}

	@Nullable
	private static Date parseDate(@Nullable final String text) {
		try {
			// A new formatter per call avoids sharing a SimpleDateFormat between threads, and
			// Locale.US keeps parsing independent of the default locale.
			return text != null ? new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text.trim()) : null;
		}
		catch (final ParseException e) {
			return null;
		}
	}
}
