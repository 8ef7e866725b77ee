/*
 * Checks how XML settings are read back and how Settings reads system properties. Each XML case
 * writes a document to ui-settings.xml in a temp folder, parses it, and deserializes it against a
 * registry in which the type name UiConfiguration makes a LayoutSettings. The exception type
 * separates a parse failure, a missing file and an unknown type or bad value.
 */
package bravarix;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

class XmlPersistenceTest {
	@TempDir
	Path dir;

	/**
	 * A new registry is built on each call, so an alias added in one test stays out of the others.
	 */
	private ComponentRegistry registry() {
		ComponentRegistry registry = new ComponentRegistry();
		registry.register("UiConfiguration", LayoutSettings.class, LayoutSettings::new);
		return registry;
	}

	private File write(String xml) throws Exception {
		File file = dir.resolve("ui-settings.xml").toFile();
		Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private Persistable read(File file) throws Exception {
		return XmlPersistence.deserialize(XmlPersistence.parse(file), registry(), DeserializationOptions.create());
	}

	@Test
	void malformedXmlIsAFormatError() throws Exception {
		// The root element is never closed, so parse throws and deserialize is not reached.
		assertThrows(XmlFormatException.class, () -> read(write("<UiConfig type=\"UiConfiguration\">")));
	}

	@Test
	void aMissingFileIsNotFound() {
		assertThrows(FileNotFoundException.class, () -> read(dir.resolve("none.xml").toFile()));
	}

	@Test
	void anUnknownRootTypeOrABadValueIsAConfigError() throws Exception {
		assertThrows(ConfigException.class, () -> read(write("<UiConfig type=\"Other\"/>")));
		// A known type with a value that is not a boolean or a number must fail here, unlike the
		// Settings system properties below, which fall back to the default.
		assertThrows(ConfigException.class, () -> read(write("<UiConfig type=\"UiConfiguration\"><showToolbar>yes</showToolbar></UiConfig>")));
		assertThrows(ConfigException.class, () -> read(write("<UiConfig type=\"UiConfiguration\"><mainSplitPaneResizeWeight>half</mainSplitPaneResizeWeight></UiConfig>")));
	}

	@Test
	void anAliasReadsTheTypeRegisteredBeforeIt() throws Exception {
		ComponentRegistry registry = registry();
		// registerAlias takes no class; the alias must read as the type registered before it, here
		// UiConfiguration, giving a LayoutSettings.
		registry.registerAlias("OldConfiguration");
		File file = write("<UiConfig type=\"OldConfiguration\"><showToolbar>false</showToolbar></UiConfig>");
		LayoutSettings settings = (LayoutSettings) XmlPersistence.deserialize(XmlPersistence.parse(file), registry, DeserializationOptions.create());
		assertFalse(settings.isShowToolbar());
	}

	@Test
	void settingsOutOfRangeOrInvalidGiveTheDefault() {
		// 500 lies above the maximum of 100, so the default 7 comes back; 50 lies within 0 to 100
		// and is returned as is.
		System.setProperty("test.settings.int", "500");
		assertEquals(7, Settings.getInt("test.settings.int", 0, 100, 7));
		System.setProperty("test.settings.int", "50");
		assertEquals(50, Settings.getInt("test.settings.int", 0, 100, 7));
		System.setProperty("test.settings.bool", "maybe");
		// maybe is no boolean, so the default true is returned; a key with no property set gives
		// its default as well.
		assertEquals(true, Settings.getBoolean("test.settings.bool", true));
		assertEquals("dflt", Settings.getString("test.settings.unset", "dflt"));
	}
}
