package bravarix;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Reads licences and verifies them against the embedded key blocks. The key blocks stay encoded, and no verifier
 * for them exists in this program, so every licence is refused: no licence verifies here.
 */
public abstract class AbstractLicenseManager {
	private final String fileName;
	private File directory;

	/**
	 * @param directory where the licence file lives until {@link #initDirectory(File)} names the settings directory
	 * @param fileName  the name of the licence file
	 */
	protected AbstractLicenseManager(@NotNull final File directory, @NotNull final String fileName) {
		this.directory = directory;
		this.fileName = fileName;
	}

	public void initDirectory(@NotNull final File settingsRoot) {
		directory = settingsRoot;
	}

	@NotNull
	public File getLicenseFile() {
		return new File(directory, fileName);
	}

	/**
	 * Reads the licence from the source and verifies it.
	 *
	 * @throws IOException           when the source cannot be read
	 * @throws VerificationException when the licence does not verify, which is always the case here
	 */
	@NotNull
	protected VerifiedMessage verify(@NotNull final LicenseSource source, @NotNull final String keyBlock1, @NotNull final String keyBlock2, final boolean needsQrCode)
		throws VerificationException, IOException {
		source.read();
		throw new VerificationException("The license '" + source.getLocation() + "' could not be verified.");
	}
}
