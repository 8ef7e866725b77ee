package bravarix;

import java.util.function.Supplier;
import java.util.logging.Level;

/**
 * A named logger of the program over java.util.logging; texts from a Supplier are built only when their level is on.
 */
public final class Logger {
	private final java.util.logging.Logger delegate;

	Logger(final java.util.logging.Logger delegate) {
		this.delegate = delegate;
	}

	public boolean isDebugEnabled() {
		return delegate.isLoggable(Level.FINE);
	}

	public void trace(final String message, final Throwable throwable) {
		delegate.log(Level.FINEST, message, throwable);
	}

	public void debug(final String message) {
		delegate.fine(message);
	}

	public void debug(final Supplier<String> message) {
		delegate.fine(message);
	}

	public void debug(final String message, final Throwable throwable) {
		delegate.log(Level.FINE, message, throwable);
	}

	public void info(final Object message) {
		delegate.info(String.valueOf(message));
	}

	public void warn(final String message) {
		delegate.warning(message);
	}

	public void warn(final String message, final Throwable throwable) {
		delegate.log(Level.WARNING, message, throwable);
	}

	public void warnException(final String message, final Throwable throwable) {
		warn(message, throwable);
	}

	public void error(final String message) {
		delegate.severe(message);
	}

	public void error(final Supplier<String> message) {
		delegate.severe(message);
	}

	public void error(final String message, final Throwable throwable) {
		delegate.log(Level.SEVERE, message, throwable);
	}

	public void error(final Supplier<String> message, final Throwable throwable) {
		delegate.log(Level.SEVERE, throwable, message);
	}

	public void error(final Throwable throwable) {
		error(throwable.getMessage(), throwable);
	}

	public void logError(final Throwable throwable) {
		error(throwable);
	}

	public void fatal(final String message) {
		error(message);
	}
}
