package bravarix;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Reports a settings file that could not be loaded; the caller goes on with defaults.
 */
public final class SettingsLoadErrors {
	private SettingsLoadErrors() {
	}

	/**
	 * An unreadable file is logged and collected in failedFiles, to be shown to the user.
	 */
	public static void reportInvalid(@NotNull Exception e, @NotNull File file, @NotNull Logger log, @NotNull Set failedFiles) {
		log.warn("error reading " + file + ", using defaults", e);
		failedFiles.add(file);
	}

	/**
	 * A missing file is no error: the defaults apply.
	 */
	public static void reportMissing(@NotNull FileNotFoundException e, @NotNull File file, @NotNull Logger log) {
		log.info(file + " not found, using defaults");
	}
}
