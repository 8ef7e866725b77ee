package bravarix;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Converts file paths to the form they are stored in and back.
 */
public interface Persister {
	@NotNull
	String toStored(@NotNull File file);

	@NotNull
	File fromStored(@NotNull String stored);
}
