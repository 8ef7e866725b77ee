package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The global handler of uncaught exceptions: logs them as errors, which BugReporter picks up and
 * reports on the background executor.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final Logger LOG = LoggerFactory.getLogger("bravarix.crash");

	public ExceptionHandler(@NotNull MailSource executor) {
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		LOG.error("Uncaught exception in thread " + thread.getName(), throwable);
	}
}
