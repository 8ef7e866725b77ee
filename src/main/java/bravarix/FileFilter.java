package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * A named extension filter of the file chooser, e.g. ("License Files", "*.key").
 */
public final class FileFilter {
	private final String name;
	private final String[] extensions;

	public FileFilter(@NotNull final String name, @NotNull final String... extensions) {
		this.name = name;
		this.extensions = extensions;
	}

	@NotNull
	public String getName() {
		return name;
	}

	@NotNull
	public String getExtensions() {
		return String.join(";", extensions);
	}
}
