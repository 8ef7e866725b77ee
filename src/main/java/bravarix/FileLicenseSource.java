/*
 * Reads license data as the raw bytes of a file and gives the file's absolute location as a file:
 * URI string.
 */
package bravarix;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;

public final class FileLicenseSource implements LicenseSource {
	private final File file;

	public FileLicenseSource(@NotNull final File file) {
		this.file = file;
	}

	@Override
	@NotNull
	public byte[] read() throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	@Override
	@NotNull
	public String getLocation() {
		return file.toURI().toString();
	}
}
