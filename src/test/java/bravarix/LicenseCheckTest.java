/*
 * Creates a LicenseManager over a temporary settings directory and checks that it reports the
 * program as unlicensed both when there is no licence file and when the file holds made-up
 * content. It also checks that readLicense throws when the content is invalid and when the file is
 * missing. Each test builds its own manager in its own temporary directory, so no licence state
 * carries over between tests.
 */
package bravarix;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The licence check stays in force: nothing but a verified licence passes it, and no licence verifies here. */
class LicenseCheckTest {
	@TempDir
	Path settings;

	private LicenseManager createManager() {
		// initDirectory ties the manager to the per-test temporary directory before any licence is
		// loaded.
		final LicenseManager manager = LicenseManager.create(new File("defaults"), "license");
		manager.initDirectory(settings.toFile());
		return manager;
	}

	@Test
	void withoutALicenceFileTheProgramIsNotLicensed() {
		final LicenseManager manager = createManager();
		manager.loadLicense();
		// With no licence file, the loaded licence has no licensee and is marked unregistered.
		assertNull(manager.getLicense().getLicensee());
		assertTrue(manager.getLicense().isUnregistered());
		assertFalse(manager.isLicensed());
		assertTrue(manager.isUnlicensed());
	}

	@Test
	void aMadeUpLicenceFileIsNotAccepted() throws IOException {
		final LicenseManager manager = createManager();
		// The made-up content goes to the manager's own licence file path, so loadLicense reads it
		// and still finds no licensee.
		Files.write(manager.getLicenseFile().toPath(), "licensee=Someone\nkey=0123456789".getBytes(StandardCharsets.UTF_8));
		manager.loadLicense();
		assertNull(manager.getLicense().getLicensee());
		assertFalse(manager.isLicensed());
	}

	@Test
	void readingAnInvalidLicenceFileThrowsInvalidLicenseException() throws IOException {
		final LicenseManager manager = createManager();
		final File madeUp = settings.resolve("made-up.license").toFile();
		Files.write(madeUp.toPath(), "not a licence".getBytes(StandardCharsets.UTF_8));
		assertThrows(InvalidLicenseException.class, () -> manager.readLicense(new FileLicenseSource(madeUp)));
		// A nonexistent file gives IOException rather than InvalidLicenseException, so the two
		// failures stay distinct.
		assertThrows(IOException.class, () -> manager.readLicense(new FileLicenseSource(settings.resolve("missing").toFile())));
	}
}
