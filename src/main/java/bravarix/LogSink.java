package bravarix;

import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.jetbrains.annotations.NotNull;

/**
 * Writes the log records of all levels that loggers let through into the log file that {@link LogSetup} opens.
 */
public final class LogSink extends StreamHandler {
	public LogSink(@NotNull final BravaRixCommand owner, @NotNull final MailSource executor) {
		setFormatter(new SimpleFormatter());
		setLevel(Level.ALL);
	}

	void open(@NotNull final OutputStream out) {
		setOutputStream(out);
	}

	@Override
	public synchronized void publish(final java.util.logging.LogRecord record) {
		super.publish(record);
		flush();
	}
}
