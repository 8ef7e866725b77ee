/*
 * Loads and saves the notification settings file as XML through a component registry, under the
 * element name Notifications. load registers a factory for this class and deserializes the parsed
 * file. It falls back to a fresh instance when the file is missing or invalid, and adds invalid
 * files to failedFiles. save serializes the instance back to the same file as UTF-8. Reading and
 * writing add and take nothing inside the element.
 */
package bravarix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The notification settings of notifications.xml; it holds no values yet.
 */
public final class NotificationSettings implements Notifications, Persistable {
	private static final Logger log = LoggerFactory.getLogger("bravarix.settings");

	private final File file;
	private final ComponentRegistry registry;

	private NotificationSettings(@NotNull File file, @NotNull ComponentRegistry registry) {
		this.file = file;
		this.registry = registry;
	}

	@NotNull
	public static NotificationSettings load(@NotNull File file, @NotNull Set failedFiles) {
		ComponentRegistry registry = new ComponentRegistry();
		// The factory captures the same file and registry, so an instance built by deserialization
		// can later save itself to the file it came from.
		registry.register("Notifications", NotificationSettings.class, () -> new NotificationSettings(file, registry));
		try {
			return (NotificationSettings) XmlPersistence.deserialize(XmlPersistence.parse(file), registry, DeserializationOptions.create());
		} catch (ConfigException | XmlFormatException | ClassCastException ex) {
			SettingsLoadErrors.reportInvalid(ex, file, log, failedFiles);
		} catch (FileNotFoundException ex) {
			// A missing file is only reported and is not added to failedFiles, so it is not
			// treated as a broken file.
			SettingsLoadErrors.reportMissing(ex, file, log);
		}
		return new NotificationSettings(file, registry);
	}

	public void save() throws IOException {
		try {
			XmlPersistence.write(XmlPersistence.serialize(this, "Notifications", registry), file, "UTF-8");
		} catch (ConfigException ex) {
			// Serialization configuration errors are treated as programming errors rather than
			// passed to the caller as I/O failures.
			Assertions.fail(ex);
		}
	}

	@Override
	public void writeTo(@NotNull XmlWriter writer) {
	}

	@Override
	public void readFrom(@NotNull XmlReader reader) {
	}
}
