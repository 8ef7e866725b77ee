/*
 * Wraps java.util.logging loggers by name; each call makes a new wrapper, and the empty name gives
 * the root logger.
 */
package bravarix;

public final class LoggerFactory {
	private LoggerFactory() {
	}

	public static Logger getLogger(final String name) {
		return new Logger(java.util.logging.Logger.getLogger(name));
	}

	public static Logger create(final String name) {
		return getLogger(name);
	}

	public static Logger getDefaultLogger() {
		return getLogger("");
	}
}
