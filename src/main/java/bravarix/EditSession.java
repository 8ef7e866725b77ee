package bravarix;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Document;

/**
 * Edits a copy of the preferences: {@link #commit()} takes the copy's values over into the original, a session that
 * is dropped leaves the original as it was. Copies are made by writing and reading back the XML form.
 */
public final class EditSession {
	private static final String ROOT = "Preferences";

	private final Preferences original;
	private final ComponentRegistry registry;
	private final Persister persister;
	private Preferences copy;

	public EditSession(@NotNull Preferences original, @NotNull ComponentRegistry registry, @NotNull Persister persister) {
		this.original = original;
		this.registry = registry;
		this.persister = persister;
	}

	/**
	 * @return the same copy on every call
	 */
	@NotNull
	public Object getCopy() {
		if (copy == null) {
			try {
				copy = (Preferences) XmlPersistence.deserialize(toDocument(original), registry, persister, DeserializationOptions.create());
			} catch (ConfigException ex) {
				throw new IllegalStateException(ex);
			}
		}
		return copy;
	}

	public void commit() {
		try {
			XmlPersistence.readInto(toDocument((Preferences) getCopy()), original, registry, persister);
		} catch (ConfigException ex) {
			throw new IllegalStateException(ex);
		}
	}

	private Document toDocument(Preferences preferences) throws ConfigException {
		return XmlPersistence.serialize(preferences, ROOT, registry, persister);
	}
}
