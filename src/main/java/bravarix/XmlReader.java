package bravarix;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the values stored under keys in the current element; a key that is not there gives the default.
 */
public interface XmlReader {
	boolean readBoolean(@NotNull String key, boolean defaultValue) throws ConfigException;

	Boolean readNullableBoolean(@NotNull String key, @Nullable Boolean defaultValue) throws ConfigException;

	String readString(@NotNull String key, @Nullable String defaultValue) throws ConfigException;

	double readDouble(@NotNull String key, double defaultValue) throws ConfigException;

	Persistable readObject(@NotNull String key, @Nullable Persistable defaultValue) throws ConfigException;

	void readList(@NotNull String key, @NotNull Collection into) throws ConfigException;

	void readSet(@NotNull String key, @NotNull Collection into) throws ConfigException;
}
