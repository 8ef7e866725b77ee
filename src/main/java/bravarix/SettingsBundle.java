package bravarix;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * The bravarix.properties and VM options files: the user's copy in the settings root, the defaults in the defaults root.
 */
public final class SettingsBundle {
	private static final Logger log = LoggerFactory.getLogger("bravarix.settings");

	private final AppPaths paths;
	private final String propertiesFile;
	private final String vmOptionsFile;

	public SettingsBundle(@NotNull AppPaths paths, @NotNull String propertiesFile, @NotNull String vmOptionsFile) {
		this.paths = paths;
		this.propertiesFile = propertiesFile;
		this.vmOptionsFile = vmOptionsFile;
	}

	/**
	 * Loads the user's properties over the default ones into {@link Settings}.
	 */
	public void loadSettings() {
		Properties defaults = load(new File(paths.getDefaultsRoot(), propertiesFile), new Properties());
		Settings.setProperties(load(new File(paths.getSettingsRoot(), propertiesFile), new Properties(defaults)));
	}

	/**
	 * Copies the default properties and VM options files into the settings root where the user has none yet.
	 */
	public void writeSettings() {
		for (String name : new String[] {propertiesFile, vmOptionsFile}) {
			File target = new File(paths.getSettingsRoot(), name);
			File source = new File(paths.getDefaultsRoot(), name);
			if (!target.exists() && source.isFile()) {
				try {
					Files.copy(source.toPath(), target.toPath());
				} catch (IOException ex) {
					log.warn("cannot write " + target, ex);
				}
			}
		}
	}

	private static Properties load(File file, Properties properties) {
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException ex) {
				log.warn("cannot read " + file, ex);
			}
		}
		return properties;
	}
}
