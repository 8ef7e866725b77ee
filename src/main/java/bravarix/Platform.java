package bravarix;

import java.io.File;
import java.util.Locale;

/**
 * Operating system detection from the "os.name" property.
 */
public final class Platform {
	private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);

	private Platform() {
	}

	public static boolean isWindows() {
		return OS_NAME.startsWith("windows");
	}

	public static boolean isMac() {
		return OS_NAME.startsWith("mac");
	}

	public static boolean isMacOs() {
		return isMac();
	}

	public static boolean isLinux() {
		return OS_NAME.startsWith("linux");
	}

	/**
	 * A Unix other than macOS.
	 */
	public static boolean isUnix() {
		return !isWindows() && !isMac();
	}

	public static boolean isCaseInsensitive() {
		return isWindows() || isMac();
	}

	public static boolean hasBackslashPaths() {
		return File.separatorChar == '\\';
	}

	public static boolean requiresElevationCheck() {
		return isWindows();
	}

	/**
	 * GTK shells grow with their contents unless they get a minimum size.
	 */
	public static boolean limitShellWidth() {
		return isLinux();
	}

	/**
	 * GTK scroll bars take more room than the toolkit reports.
	 */
	public static boolean needsExtraPadding() {
		return isLinux();
	}
}
