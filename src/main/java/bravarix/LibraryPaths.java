/*
 * Appends a directory to two native library search path properties through one shared instance.
 */
package bravarix;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Adds directories to the search paths of native libraries (java.library.path and jna.library.path).
 */
public final class LibraryPaths {
	private static final LibraryPaths INSTANCE = new LibraryPaths();

	private LibraryPaths() {
	}

	public static LibraryPaths getInstance() {
		return INSTANCE;
	}

	public void addPath(@NotNull final File dir) {
		for (final String property : new String[] {"java.library.path", "jna.library.path"}) {
			final String path = System.getProperty(property);
			// An unset or empty property becomes just the directory; otherwise it follows the
			// platform separator, e.g. "/a" and "/b" give "/a:/b" on Unix.
			System.setProperty(property, path == null || path.isEmpty() ? dir.getPath() : path + File.pathSeparator + dir.getPath());
		}
	}
}
