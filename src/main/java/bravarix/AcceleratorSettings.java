/*
 * Persists keyboard accelerator mappings and the completion keystroke as an XML file. load builds
 * a component registry, parses and deserializes the file, and deserialization fills the new
 * instance through readFrom. If the file is missing or its content is invalid, the error is
 * reported and a fresh empty instance is returned instead. save serializes through writeTo with
 * the same registry, and both getters fill in defaults lazily.
 */
package bravarix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Set;

public final class AcceleratorSettings
    implements Persistable
{
	private static final Logger LOG = LoggerFactory.getLogger("bravarix.accelerators");

	private final File file;
	private final ComponentRegistry registry;
	private KeyStrokeMappingStore accelerators;
	private com.miratra.dock.gui.KeyStroke completionKeyStroke;

	/**
	 * The options are passed on only when the content is invalid; a missing file is reported
	 * without them.
	 */
	public static AcceleratorSettings load(File file, Set options) {
		if (file == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (options == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		ComponentRegistry registry = createRegistry(file);
		try {
			// A root element that maps to another registered type fails this cast and is handled
			// by the ClassCastException handler.
			AcceleratorSettings settings = (AcceleratorSettings) XmlPersistence.deserialize(XmlPersistence.parse(file), registry, DeserializationOptions.create());
			if (settings == null) {
				throw new IllegalStateException("@NotNull method must not return null");
			}
			return settings;
		}
		catch (ClassCastException cce) {
			SettingsLoadErrors.reportInvalid(cce, file, LOG, options);
		}
		catch (XmlFormatException cse) {
			SettingsLoadErrors.reportInvalid(cse, file, LOG, options);
		}
		catch (FileNotFoundException fnfe) {
			SettingsLoadErrors.reportMissing(fnfe, file, LOG);
		}
		catch (ConfigException xe) {
			SettingsLoadErrors.reportInvalid(xe, file, LOG, options);
		}
		// Reached only after a handled failure; the empty instance still carries the file and
		// registry, so a later save can recreate the file.
		AcceleratorSettings settings = new AcceleratorSettings(file, registry);
		if (settings == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return settings;
	}

	private AcceleratorSettings(File file, ComponentRegistry registry) {
		if (file == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (registry == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		this.file = file;
		this.registry = registry;
	}

	/**
	 * The lazily created store is kept in the field, so changes made to the returned store are the
	 * ones writeTo saves.
	 */
	public KeyStrokeMappingStore getAccelerators() {
		if (accelerators == null) {
			accelerators = new KeyStrokeMappingStore();
		}
		KeyStrokeMappingStore store = accelerators;
		if (store == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return store;
	}

	public void save() throws IOException {
		try {
			XmlPersistence.write(XmlPersistence.serialize(this, "Accelerators", registry), file, "UTF-8");
		}
		catch (ConfigException ce) {
			// A serialization error becomes an assertion failure, so only write failures surface
			// as IOException.
			Assertions.fail(ce);
		}
	}

	public com.miratra.dock.gui.KeyStroke getCompletionKeyStroke() {
		if (completionKeyStroke == null) {
			completionKeyStroke = DefaultKeyStrokes.COMPLETION;
		}
		com.miratra.dock.gui.KeyStroke result = completionKeyStroke;
		if (result == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return result;
	}

	private static ComponentRegistry createRegistry(final File file) {
		final ComponentRegistry customRegistry = new ComponentRegistry();

		// The factory captures the file and this same registry, so an instance created while
		// reading can save back to the same file.
		customRegistry.register("AllAccelerators", AcceleratorSettings.class, new ComponentFactory() {
			public Persistable create() {
				return new AcceleratorSettings(file, customRegistry);
			}
		});

		KeyStrokeMappingStore.register(customRegistry);

		if (customRegistry == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return customRegistry;
	}

	@Override
	public void writeTo(XmlWriter writer) throws ConfigException {
		if (writer == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		writer.writeObject("main", accelerators);
		// Goes through the getter so the default completion keystroke is written when none was
		// read.
		com.miratra.dock.gui.KeyStroke.write("completionKeyStroke", getCompletionKeyStroke(), writer);
	}

	@Override
	public void readFrom(XmlReader reader) throws ConfigException {
		if (reader == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		accelerators = ((KeyStrokeMappingStore) reader.readObject("main", (Persistable) null));
		completionKeyStroke = com.miratra.dock.gui.KeyStroke.read("completionKeyStroke", reader);
	}
}
