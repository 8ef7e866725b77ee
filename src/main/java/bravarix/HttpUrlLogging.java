package bravarix;

import java.util.logging.Level;

/**
 * Logs the traffic of HttpURLConnection into the application log.
 */
public final class HttpUrlLogging {
	// Held so that the level is not lost when the JDK logger is garbage collected.
	private static final java.util.logging.Logger HTTP_LOGGER = java.util.logging.Logger.getLogger("sun.net.www.protocol.http.HttpURLConnection");

	private HttpUrlLogging() {
	}

	public static void enable() {
		HTTP_LOGGER.setLevel(Level.ALL);
	}
}
