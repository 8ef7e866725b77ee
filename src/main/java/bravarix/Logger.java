/*
 * Wraps one java.util.logging logger and maps the program's levels onto it: trace to FINEST, debug
 * to FINE, info to INFO, warn to WARNING, and error and fatal to SEVERE. Every call ends in a
 * single logp call on the delegate.
 */
package bravarix;

import java.util.function.Supplier;
import java.util.logging.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A named logger of the program over java.util.logging; texts from a Supplier are built only when their level is on.
 * Records name the logger as their source, not this wrapper.
 */
public final class Logger {
	private final java.util.logging.Logger delegate;

	Logger(final java.util.logging.Logger delegate) {
		this.delegate = delegate;
	}

	public boolean isDebugEnabled() {
		// Debug output is on when FINE passes the delegate's effective level.
		return delegate.isLoggable(Level.FINE);
	}

	public void trace(final String message, final Throwable throwable) {
		log(Level.FINEST, message, throwable);
	}

	public void debug(final String message) {
		log(Level.FINE, message, null);
	}

	public void debug(final Supplier<String> message) {
		log(Level.FINE, message, null);
	}

	public void debug(final String message, final Throwable throwable) {
		log(Level.FINE, message, throwable);
	}

	public void info(final Object message) {
		// String.valueOf turns a null message into the text null.
		log(Level.INFO, String.valueOf(message), null);
	}

	public void warn(final String message) {
		log(Level.WARNING, message, null);
	}

	public void warn(final String message, final Throwable throwable) {
		log(Level.WARNING, message, throwable);
	}

	public void warnException(final String message, final Throwable throwable) {
		warn(message, throwable);
	}

	public void error(final String message) {
		log(Level.SEVERE, message, null);
	}

	public void error(final Supplier<String> message) {
		log(Level.SEVERE, message, null);
	}

	public void error(final String message, final Throwable throwable) {
		log(Level.SEVERE, message, throwable);
	}

	public void error(final Supplier<String> message, final Throwable throwable) {
		log(Level.SEVERE, message, throwable);
	}

	public void error(final Throwable throwable) {
		// The throwable's message, which may be null, becomes the record's text.
		error(throwable.getMessage(), throwable);
	}

	public void logError(final Throwable throwable) {
		error(throwable);
	}

	public void fatal(final String message) {
		error(message);
	}

	private void log(final Level level, final Supplier<String> message, @Nullable final Throwable throwable) {
		// The supplier runs only when the level passes, so an expensive text is never built while
		// that level is off.
		if (delegate.isLoggable(level)) {
			log(level, message.get(), throwable);
		}
	}

	private void log(final Level level, final String message, @Nullable final Throwable throwable) {
		// Passing null class and method names leaves the record's source unset, so no caller
		// lookup points at this wrapper.
		delegate.logp(level, null, null, message, throwable);
	}
}
