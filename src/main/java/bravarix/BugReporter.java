/*
 * Turns log records that carry an exception into plain text crash reports and posts them over HTTP
 * on the given executor. reportBug installs one handler on the root java.util.logging logger, and
 * setConsent records the user's choice. Reports logged before any choice exists wait in a static
 * queue and are flushed or discarded when setConsent is called. All static state is guarded by the
 * class lock.
 */
package bravarix;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Crash-footprint reporting: logged errors with an exception are posted with version and build to the
 * report server, on the background executor, once the user has consented. Without consent nothing
 * leaves the machine; failures are only logged. The setting bugReport.url replaces the server address.
 */
public final class BugReporter extends Handler {
	/**
	 * Reports formatted while no decision existed; they carry no machine line, because the machine
	 * id comes only from the consent settings.
	 */
	private static final List<String> queued = new ArrayList<>();
	private static CrashReportSettings consent;
	private static BugReporter installed;
	private final String version;
	private final int buildNumber;
	private final Logger logger;
	private final String url;
	private final MailSource executor;
	private final Level threshold;

	private BugReporter(String version, int buildNumber, Logger logger, String url, MailSource executor, boolean reportWarnings) {
		this.version = version;
		this.buildNumber = buildNumber;
		this.logger = logger;
		this.url = url;
		this.executor = executor;
		this.threshold = reportWarnings ? Level.WARNING : Level.SEVERE;
	}

	/**
	 * Reports the errors logged from now on.
	 *
	 * @param reportWarnings also report warnings that carry an exception
	 */
	public static synchronized void reportBug(@NotNull String version, int buildNumber, @NotNull Logger logger, @NotNull String url, @NotNull MailSource executor, boolean reportWarnings) {
		// Removing the earlier handler first keeps a second reportBug call from reporting each
		// record twice.
		if (installed != null) {
			java.util.logging.Logger.getLogger("").removeHandler(installed);
		}
		installed = new BugReporter(version, buildNumber, logger, Settings.getString("bugReport.url", url), executor, reportWarnings);
		java.util.logging.Logger.getLogger("").addHandler(installed);
	}

	/** The user's decision; reports queued so far are sent or dropped accordingly. */
	public static synchronized void setConsent(@NotNull CrashReportSettings settings) {
		consent = settings;
		// Queued reports go out only if a handler is installed; otherwise they are cleared below
		// and lost, even when sending is enabled.
		if (installed != null && settings.isSendingEnabled()) {
			queued.forEach(installed::send);
		}
		queued.clear();
	}

	@Override
	public void publish(LogRecord record) {
		// Levels compare by intValue, so with threshold WARNING a SEVERE record (1000) passes and
		// an INFO record (800) is dropped, as is any record without an exception.
		if (record.getThrown() == null || record.getLevel().intValue() < threshold.intValue()) {
			return;
		}
		// The filter above runs without the lock; reading consent and touching the queue share the
		// lock with setConsent, so no record is queued after the queue has been flushed.
		synchronized (BugReporter.class) {
			String report = format(record, consent != null ? consent.getMachineId() : null);
			if (consent == null) {
				queued.add(report);
			} else if (consent.isSendingEnabled()) {
				send(report);
			}
		}
	}

	@NotNull
	String format(@NotNull LogRecord record, @Nullable String machineId) {
		StringWriter text = new StringWriter();
		PrintWriter out = new PrintWriter(text);
		out.println("version: " + version);
		out.println("build: " + buildNumber);
		if (machineId != null) {
			out.println("machine: " + machineId);
		}
		out.println("logger: " + record.getLoggerName());
		out.println("message: " + record.getMessage());
		out.println();
		record.getThrown().printStackTrace(out);
		out.flush();
		return text.toString();
	}

	private void send(@NotNull String report) {
		// The post runs on the executor, so the logging thread never waits on the network; an
		// IOException is logged as a warning instead of being rethrown.
		executor.submit(() -> {
			try {
				post(new URL(url), report);
			} catch (IOException ex) {
				logger.warn("Could not send the crash report to " + url + ": " + ex.getMessage());
			}
		});
	}

	static void post(@NotNull URL url, @NotNull String report) throws IOException {
		HttpURLConnection connection = (HttpURLConnection)url.openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(report.getBytes(StandardCharsets.UTF_8));
		}
		int code = connection.getResponseCode();
		connection.disconnect();
		// Any status outside 200 to 299 counts as a failure, e.g. 404 / 100 = 4.
		if (code / 100 != 2) {
			throw new IOException("HTTP " + code);
		}
	}

	@Override
	public void flush() {
	}

	@Override
	public void close() {
	}
}
