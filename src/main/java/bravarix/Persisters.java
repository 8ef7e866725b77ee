/*
 * Builds a Persister that shortens an absolute path under a known variable directory to the
 * variable name plus a slash-separated rest, and expands such stored strings back to files; any
 * other path is stored and read as it is.
 */
package bravarix;

import java.io.File;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class Persisters {
	private Persisters() {
	}

	/**
	 * A path below a variable's directory is stored as "variable/rest"; the first matching variable wins.
	 */
	@NotNull
	public static Persister create(@NotNull PathVariables variables) {
		return new Persister() {
			@NotNull
			@Override
			public String toStored(@NotNull File file) {
				String path = file.getAbsolutePath();
				for (Map.Entry<String, File> entry : variables.getVariables().entrySet()) {
					String dir = entry.getValue().getAbsolutePath();
					if (path.equals(dir)) {
						return entry.getKey();
					}
					// Requiring the separator keeps a sibling such as /a/bc from matching the
					// directory /a/b; e.g. file /a/b/c/d under variable var with directory /a/b is
					// stored as var/c/d.
					if (path.startsWith(dir + File.separator)) {
						return entry.getKey() + "/" + path.substring(dir.length() + 1).replace(File.separatorChar, '/');
					}
				}
				return path;
			}

			@NotNull
			@Override
			public File fromStored(@NotNull String stored) {
				for (Map.Entry<String, File> entry : variables.getVariables().entrySet()) {
					String variable = entry.getKey();
					if (stored.equals(variable)) {
						return entry.getValue();
					}
					if (stored.startsWith(variable + "/")) {
						return new File(entry.getValue(), stored.substring(variable.length() + 1));
					}
				}
				return new File(stored);
			}
		};
	}
}
