/*
 * Loads id=password pairs from a properties file into memory. Settings code keeps only an entry's
 * id under a key in its XML: read turns that id back into an entry, and write stores the id and
 * marks it as written. A save cycle is prepareSave, then writing every setting, then save. The
 * methods that touch the entries or the written set are synchronized on the store.
 */
package bravarix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The password store of the "passwords" file (id=password lines). Only the entries that settings wrote since
 * {@link #prepareSave()} are saved, so secrets nothing refers to any more are dropped.
 */
public final class FilePasswordStore implements PasswordStore {
	private final File file;
	private final Map<String, PasswordEntry> entries = new HashMap<>();
	/**
	 * Ids passed to write since the last prepareSave; save writes only these.
	 */
	private final Set<String> written = new HashSet<>();

	private FilePasswordStore(@NotNull File file) {
		this.file = file;
	}

	/**
	 * @throws IOException when the file exists but cannot be read
	 */
	@NotNull
	public static FilePasswordStore open(@NotNull File file) throws IOException {
		FilePasswordStore store = new FilePasswordStore(file);
		if (file.exists()) {
			Properties properties = new Properties();
			try (InputStream in = new FileInputStream(file)) {
				// A read failure propagates as IOException; a missing file leaves the store empty.
				properties.load(in);
			}
			for (String id : properties.stringPropertyNames()) {
				store.entries.put(id, new PasswordEntry(id, properties.getProperty(id)));
			}
		}
		return store;
	}

	@NotNull
	public static FilePasswordStore createEmpty(@NotNull File file) {
		return new FilePasswordStore(file);
	}

	@NotNull
	@Override
	public synchronized PasswordEntry newEntry() {
		// A random UUID gives each new entry its id; the entry starts without a password, and save
		// skips it until one is set.
		PasswordEntry entry = new PasswordEntry(UUID.randomUUID().toString(), null);
		entries.put(entry.getId(), entry);
		return entry;
	}

	@Nullable
	@Override
	public synchronized PasswordEntry read(@NotNull XmlReader reader, @NotNull String key) throws ConfigException {
		String id = reader.readString(key, null);
		// An id with no loaded entry, e.g. one whose password was never saved, gives null just
		// like a missing key.
		return id != null ? entries.get(id) : null;
	}

	@Override
	public synchronized void write(@NotNull XmlWriter writer, @NotNull String key, @NotNull PasswordEntry entry) {
		writer.writeString(key, entry.getId());
		written.add(entry.getId());
	}

	public synchronized void prepareSave() {
		// Must run before the settings are written, or ids from an earlier save would still count
		// as written.
		written.clear();
	}

	public synchronized void save() throws IOException {
		Properties properties = new Properties();
		for (String id : written) {
			String password = entries.get(id).getPassword();
			if (password != null) {
				properties.setProperty(id, password);
			}
		}
		// Overwrites the whole file, so entries not written in this cycle are no longer in it.
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		}
	}
}
