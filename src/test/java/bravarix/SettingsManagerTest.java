/*
 * Round-trips SettingsManager through a temporary config directory: each test opens a manager,
 * changes or damages files under its settings root, and opens a second manager on the same
 * directory. Files that fail to load are collected in a shared set that the tests inspect. The
 * last test checks that an edit session's copy reaches the live preferences only on commit.
 */
package bravarix;

import com.miratra.dock.gui.Bounds;
import com.miratra.dock.gui.KeyStroke;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SettingsManagerTest {
	@TempDir
	Path configDir;

	/**
	 * Passed to every manager a test opens, so it collects failures from all of them.
	 */
	private final Set failedFiles = new HashSet();

	/**
	 * Builds the paths for the "2" settings root under the temporary directory and creates that
	 * root before the manager reads it.
	 */
	private SettingsManager open() {
		AppPaths paths = AppPaths.create("2", configDir.toFile());
		paths.getSettingsRoot().mkdirs();
		return new SettingsManager(failedFiles, paths, new PathVariablesBuilder());
	}

	/**
	 * Assumes the settings root is the "2" directory directly under configDir.
	 */
	private File file(String name) {
		return new File(configDir.toFile(), "2/" + name);
	}

	@Test
	void savesEachFileAndLoadsItBack() {
		SettingsManager settings = open();
		// Changes a value in each kind of settings the manager holds, so the round trip covers
		// each file.
		settings.getPreferences().getUiSettings().setLoadGravatars(false);
		settings.getPreferences().getProxyPassword().setPassword("secret");
		settings.getUiSettings().getWindowLayout().setBounds("preferences", new Bounds(new Rectangle(10, 20, 300, 400), false));
		settings.getUiSettings().getConfiguration().setShowToolbar(false);
		settings.getUiSettings().setBoolean("q.inlinehelp.log.visible", false);
		KeyStroke stroke = KeyStroke.of(SWT.MOD1, 'k');
		settings.getAccelerators().getAccelerators().setMapping(Collections.singletonMap(ActionId.of("customize"), stroke));
		// Writes every file. The manager opened next reads them back from the same directory.
		settings.save();

		SettingsManager loaded = open();
		assertTrue(failedFiles.isEmpty());
		assertFalse(loaded.getPreferences().getUiSettings().isLoadGravatars());
		assertEquals("secret", loaded.getPreferences().getProxyPassword().getPassword());
		assertEquals(new Rectangle(10, 20, 300, 400), loaded.getUiSettings().getWindowLayout().getBounds("preferences").getRectangle());
		assertFalse(loaded.getUiSettings().getConfiguration().isShowToolbar());
		assertFalse(loaded.getUiSettings().getBoolean("q.inlinehelp.log.visible", true));
		assertEquals(stroke, loaded.getAccelerators().getAccelerators().getMapping().get(ActionId.of("customize")));
		// Written by save even though the test changed no notification.
		assertTrue(file("notifications.xml").isFile());
	}

	@Test
	void renamesTheLegacyAnnotatePreferences() {
		SettingsManager settings = open();
		settings.getPreferences().setLicenseAgreementConfirmed(true);
		settings.save();
		// Moves the saved preferences to the legacy name, so the next open must read them from
		// there.
		assertTrue(file("settings.xml").renameTo(file("annotate-preferences")));

		assertTrue(open().getPreferences().isLicenseAgreementConfirmed());
		// On opening, the legacy file is renamed to settings.xml instead of being kept alongside
		// it.
		assertTrue(file("settings.xml").isFile());
		assertFalse(file("annotate-preferences").exists());
	}

	@Test
	void brokenFilesFallBackToDefaultsAndAreReported() throws Exception {
		// The empty name yields the settings root itself.
		file("").mkdirs();
		// Truncated XML that cannot be parsed.
		Files.write(file("settings.xml").toPath(), "<Preferences type=\"Preferences\">".getBytes(StandardCharsets.UTF_8));
		// Well-formed XML with a type the loader does not know.
		Files.write(file("ui-settings.xml").toPath(), "<UiConfig type=\"Unknown\"/>".getBytes(StandardCharsets.UTF_8));

		SettingsManager settings = open();
		assertTrue(settings.getPreferences().getUiSettings().isLoadGravatars());
		assertTrue(settings.getPreferences().getListSettings().isNewlyCreated());
		assertTrue(failedFiles.contains(file("settings.xml")));
		assertTrue(failedFiles.contains(file("ui-settings.xml")));
		// A file that was never written falls back to defaults without being reported.
		assertFalse(failedFiles.contains(file("accelerators.xml")));
	}

	@Test
	void anEditSessionChangesThePreferencesOnlyOnCommit() {
		Preferences preferences = open().getPreferences();
		// Taken before the session, to show that commit updates this same instance rather than
		// replacing it.
		GeneralSettings heldByAWindow = preferences.getUiSettings();
		EditSession session = preferences.createSession();
		((Preferences) session.getCopy()).getUiSettings().setNestInTrayForRegularStartup(true);
		assertFalse(preferences.getUiSettings().isNestInTrayForRegularStartup());

		session.commit();
		assertTrue(preferences.getUiSettings().isNestInTrayForRegularStartup());
		assertTrue(heldByAWindow.isNestInTrayForRegularStartup());
	}
}
