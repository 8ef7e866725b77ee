package bravarix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;

import org.jetbrains.annotations.NotNull;

public final class LogSetup {
	static final String LOG_FILE_NAME = "log.txt";

	private LogSetup() {
	}

	/**
	 * Appends the log to the log file in the settings root through sink; in debug mode with debug messages.
	 */
	public static void init(@NotNull final File settingsRoot, @NotNull final LogSink sink) throws FileNotFoundException {
		sink.open(new FileOutputStream(new File(settingsRoot, LOG_FILE_NAME), true));
		final java.util.logging.Logger root = java.util.logging.Logger.getLogger("");
		for (final Handler handler : root.getHandlers()) {
			if (handler instanceof FileHandler) { // the start's log file handler: the sink takes over the file
				root.removeHandler(handler);
				handler.close();
			}
		}
		root.addHandler(sink);
		if (ActionDebug.isDebug()) {
			root.setLevel(Level.FINE);
		}
	}

	/**
	 * Called once the preferences are loaded; they hold no log setting, so nothing changes yet.
	 */
	public static void apply(@NotNull final Preferences preferences) {
	}
}
