package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps secrets out of the settings files: these store only the id of a {@link PasswordEntry}.
 */
public interface PasswordStore {
	@NotNull
	PasswordEntry newEntry();

	@Nullable
	PasswordEntry read(@NotNull XmlReader reader, @NotNull String key) throws ConfigException;

	void write(@NotNull XmlWriter writer, @NotNull String key, @NotNull PasswordEntry entry);
}
