/*
 * Contract for writing a Persistable's values into an element, implemented by DomWriter in
 * XmlPersistence. Methods taking objects or collections may throw ConfigException when a nested
 * value cannot be stored.
 */
package bravarix;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes values under keys into the current element; null values are left out.
 */
public interface XmlWriter {
	void writeBoolean(@NotNull String key, boolean value);

	void writeNullableBoolean(@NotNull String key, @Nullable Boolean value);

	void writeString(@NotNull String key, @Nullable String value);

	void writeDouble(@NotNull String key, double value);

	/**
	 * The object's registered type name is stored with it so it can be recreated.
	 */
	void writeObject(@NotNull String key, @Nullable Persistable value) throws ConfigException;

	void writeList(@NotNull String key, @NotNull Collection values) throws ConfigException;

	void writeSet(@NotNull String key, @NotNull Collection values) throws ConfigException;
}
