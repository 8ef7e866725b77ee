package bravarix;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Where the bytes of a licence (or of the licence agreement) come from.
 */
public interface LicenseSource {
	@NotNull
	byte[] read() throws IOException;

	/**
	 * The URL of the source.
	 */
	@NotNull
	String getLocation();
}
