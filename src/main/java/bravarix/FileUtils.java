/*
 * Static helpers for processes, streams and files, each a thin wrapper over java.io or java.nio
 * with its own handling of failures.
 */
package bravarix;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileUtils {
	private FileUtils() {
	}

	/**
	 * Logs the command line of builder under the id and returns it.
	 */
	@NotNull
	public static String logCommand(@NotNull final ProcessBuilder builder, @NotNull final Logger log, @NotNull final String id) {
		// Joins the arguments with single spaces and no quoting, so in the log an argument that
		// contains spaces looks the same as several arguments.
		final String commandLine = String.join(" ", builder.command());
		log.debug(id + " executing '" + commandLine + "' in " + builder.directory());
		return commandLine;
	}

	public static void closeQuietly(@Nullable final Closeable closeable) {
		if (closeable == null) {
			return;
		}
		// Only an IOException from close is swallowed; other exceptions still propagate.
		try {
			closeable.close();
		}
		catch (final IOException ignored) {
		}
	}

	public static void close(@Nullable final InputStream stream) {
		closeQuietly(stream);
	}

	public static void copy(@NotNull final InputStream in, @NotNull final OutputStream out) throws IOException {
		// transferTo reads until the end of the input and closes neither stream.
		in.transferTo(out);
	}

	/**
	 * Deletes the file or the directory with all it contains, as far as possible.
	 */
	public static void delete(@Nullable final File file) {
		if (file == null) {
			return;
		}
		// listFiles gives null for a plain file or a directory that cannot be listed, so only
		// listable directories are recursed into.
		final File[] children = file.listFiles();
		if (children != null) {
			for (final File child : children) {
				delete(child);
			}
		}
		// The result of delete is not checked, so a directory that still holds an undeletable
		// child stays and no error is reported.
		file.delete();
	}

	@NotNull
	public static File createTempDirectory(@NotNull final String prefix, @NotNull final String suffix) throws IOException {
		// Prefix and suffix are joined into a single prefix; the system appends random characters
		// to it in the default temporary folder.
		return Files.createTempDirectory(prefix + suffix).toFile();
	}

	@NotNull
	public static File createTempFile(@NotNull final String prefix, @NotNull final String suffix, @Nullable final File dir) throws IOException {
		// A null dir means the system temporary directory.
		return File.createTempFile(prefix, suffix, dir);
	}

	@NotNull
	public static byte[] readAllBytes(@NotNull final File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}
}
