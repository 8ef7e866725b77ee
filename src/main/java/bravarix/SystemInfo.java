package bravarix;

public final class SystemInfo {
	private SystemInfo() {
	}

	/**
	 * The user's name as the operating system gives it, made safe for a file name.
	 */
	public static String getUserName() {
		return System.getProperty("user.name", "user").replaceAll("[^A-Za-z0-9._-]", "_");
	}
}
