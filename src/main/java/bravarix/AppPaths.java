package bravarix;

import java.io.File;
import java.net.URISyntaxException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The program's directories: the per-user configuration directory, the settings root of this major version in it,
 * the installation root with its defaults, and on macOS the enclosing .app.
 */
public final class AppPaths {
	private final File settingsRoot;
	private final File appRoot;

	private AppPaths(@NotNull final File settingsRoot, @NotNull final File appRoot) {
		this.settingsRoot = settingsRoot;
		this.appRoot = appRoot;
	}

	@NotNull
	public static File getConfigDirectory() {
		final File home = new File(System.getProperty("user.home"));
		if (Platform.isWindows()) {
			final String appData = System.getenv("APPDATA");
			return new File(appData != null ? new File(appData) : home, "bravarix");
		}
		if (Platform.isMac()) {
			return new File(home, "Library/Preferences/BravaRix");
		}
		return new File(home, ".config/bravarix");
	}

	@NotNull
	public static AppPaths create(@NotNull final String majorVersion, @NotNull final File configDir) {
		return new AppPaths(new File(configDir, majorVersion), findAppRoot());
	}

	/**
	 * The installation directory: the parent of the lib directory that holds the program's jar, or the project
	 * directory when the classes come from target/classes.
	 */
	@NotNull
	private static File findAppRoot() {
		try {
			final File location = new File(AppPaths.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getAbsoluteFile();
			final File parent = location.getParentFile();
			return location.isFile() && parent.getName().equals("lib") || location.isDirectory() ? parent.getParentFile() : parent;
		}
		catch (URISyntaxException e) {
			return new File(System.getProperty("user.dir")).getAbsoluteFile();
		}
	}

	@NotNull
	public File getSettingsRoot() {
		return settingsRoot;
	}

	@NotNull
	public File getDefaultsRoot() {
		return new File(appRoot, "defaults");
	}

	@NotNull
	public File getAppRoot() {
		return appRoot;
	}

	/**
	 * The enclosing .app directory on macOS, else null.
	 */
	@Nullable
	public File getAppDirectory() {
		if (!Platform.isMac()) {
			return null;
		}
		for (File dir = appRoot; dir != null; dir = dir.getParentFile()) {
			if (dir.getName().endsWith(".app")) {
				return dir;
			}
		}
		return null;
	}

	public boolean isMigrationEnabled() {
		return true;
	}
}
