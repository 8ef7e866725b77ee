/*
 * Runs a command-line program: execute creates an option parser, lets configureOptions declare the
 * options (the base adds only help), parses the arguments and passes the result to run. A parse
 * error prints the message and the usage and ends the process with status -1. The other protected
 * methods are start-up helpers for run: the Java version check, moving the log into a file,
 * creating the SWT display, copying default settings files and warning about unreadable ones.
 * printHelp and isHelpRequested depend on the parser and help option that execute sets up, so they
 * only work from run or later.
 */
package bravarix;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import com.miratra.dock.gui.GuiToolkit;
import com.miratra.dock.gui.UiThread;

import joptsimple.OptionException;
import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

import org.eclipse.swt.graphics.DeviceData;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * A command-line program: parses its arguments with the options that configureOptions declares and runs with them.
 * It holds the start-up helpers of the program.
 */
public abstract class AbstractCommand {
	/**
	 * Program name, used as the prefix of error messages and in the usage line.
	 */
	private final String name;
	private final String[] args;
	private OptionParser parser;
	/**
	 * Set by configureOptions; isHelpRequested tests the parsed options against it.
	 */
	private OptionSpec<Void> helpOption;

	protected AbstractCommand(@NotNull final String name, @NotNull final String[] args) {
		this.name = name;
		this.args = args;
	}

	public final void execute() {
		// A fresh parser on each call, so options declared by an earlier execute do not carry
		// over.
		parser = new OptionParser();
		configureOptions(parser);
		final OptionSet options;
		try {
			options = parser.parse(args);
		}
		catch (OptionException e) {
			System.err.println(name + ": " + e.getMessage());
			printHelp();
			System.exit(-1);
			// Never reached after System.exit, but the compiler needs it because options is final
			// and would otherwise be unassigned on this path.
			return;
		}
		run(options);
	}

	protected void configureOptions(@NotNull final OptionParser parser) {
		// The spec is kept for isHelpRequested, so an override that skips this super call leaves
		// it unset; forHelp lets parsing succeed with only help given, even when other options are
		// required.
		helpOption = parser.acceptsAll(java.util.List.of("help", "?"), "show this help").forHelp();
	}

	protected abstract void run(@NotNull OptionSet options);

	protected void requireJavaVersion(@NotNull final String version) {
		final String[] parts = version.split("\\.");
		// Both the old and the new numbering give the feature number: "1.8" splits into 1 and 8
		// and yields 8, while "17.0.2" yields 17; a non-numeric part throws NumberFormatException.
		final int required = Integer.parseInt(parts[0].equals("1") && parts.length > 1 ? parts[1] : parts[0]);
		// feature() is the running major version, e.g. 21, which satisfies both "1.8" and "17".
		if (Runtime.version().feature() < required) {
			System.err.println(ProductInfo.getName() + " requires Java " + version + " or newer, but runs on " + System.getProperty("java.version") + ".");
			System.exit(-1);
		}
	}

	protected boolean isHelpRequested(@NotNull final OptionSet options) {
		return options.has(helpOption);
	}

	protected void printHelp() {
		try {
			System.out.println("Usage: " + name + " [options] [file]");
			// Prints the options declared in configureOptions; the IOException is rethrown
			// unchecked.
			parser.printHelpOn(System.out);
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Writes the program's log into the settings root instead of the console; the resource names the configuration this program was made with.
	 */
	protected void configureLogging(@NotNull final AppPaths appPaths, @NotNull final String resource) {
		try {
			// The second argument true appends to log.txt in the settings root, so the output of
			// earlier runs stays in the file.
			final FileHandler handler = new FileHandler(new File(appPaths.getSettingsRoot(), "log.txt").getPath(), true);
			handler.setFormatter(new SimpleFormatter());
			final java.util.logging.Logger root = java.util.logging.Logger.getLogger("");
			// Every root handler, the console handler included, is dropped, so records that reach
			// the root logger go only to the file.
			for (final Handler console : root.getHandlers()) {
				root.removeHandler(console);
			}
			root.addHandler(handler);
		}
		catch (IOException e) {
			// On failure the root handlers are left as they were, so logging keeps its earlier
			// targets.
			System.err.println("Could not open the log file: " + e.getMessage());
		}
	}

	protected void logRuntimeInfo() {
		final Logger log = LoggerFactory.getLogger("bravarix.system");
		// One info line with the Java version and vendor and the operating system's name, version
		// and architecture.
		log.info("Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ") on " + System.getProperty("os.name") + " "
			+ System.getProperty("os.version") + " " + System.getProperty("os.arch"));
	}

	protected void verifyInstallation(@NotNull final AppPaths appPaths, @NotNull final Logger logger) {
		// Only warns: start-up continues, and copyFile then finds no source files to copy.
		if (!appPaths.getDefaultsRoot().isDirectory()) {
			logger.warn("The installation has no defaults directory " + appPaths.getDefaultsRoot());
		}
	}

	@NotNull
	protected Display createDisplay(@NotNull final AppPaths appPaths, @NotNull final String handlesKey, final boolean perpetual, final boolean multipleMonitors,
		@NotNull final Logger logger) {
		final DeviceData data = new DeviceData();
		// Handle tracking comes from the setting named by handlesKey, with false as the default.
		data.tracking = Settings.getBoolean(handlesKey, false);
		// Set before the Display is constructed so that the new display takes this name.
		Display.setAppName(ProductInfo.getName());
		return new Display(data);
	}

	/**
	 * No theme files ship with the program, so the display keeps the system's colours.
	 */
	protected void applyTheme(@NotNull final Display display, final Object theme, @NotNull final String themeFile, @NotNull final String defaultThemeFile) {
	}

	protected void initToolkit() {
		// Called only to obtain the toolkit instance; the returned value is discarded.
		GuiToolkit.getInstance();
	}

	protected void setupDisplay(@NotNull final Display display, @NotNull final Logger logger) {
		// Logs the horizontal DPI and the number of monitors.
		logger.info("display: " + display.getDPI().x + " dpi, " + display.getMonitors().length + " monitor(s)");
	}

	protected void prepareSettingsDir(@NotNull final File dir, @NotNull final Logger logger) {
		// mkdirs runs only when the directory is missing; if it fails, the start goes on after a
		// warning.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			logger.warn("Could not create the settings directory " + dir);
		}
	}

	/**
	 * The program's repositories are opened through this factory; the set collects the settings files that failed to load,
	 * which the user is shown before the start goes on with their defaults.
	 */
	protected void registerRepositoryHandle(@NotNull final RepositoryFactory factory, @NotNull final Set failedFiles) {
		// Always logs the factory's class, and adds the failed files to the message when there are
		// any.
		LoggerFactory.getLogger("bravarix.startup").info("repositories open through " + factory.getClass().getName()
			+ (failedFiles.isEmpty() ? "" : "; settings files that failed to load: " + failedFiles));
		if (!failedFiles.isEmpty()) {
			final StringBuilder files = new StringBuilder();
			for (final Object file : failedFiles) {
				// One file per line; trim drops the final line break.
				files.append(file).append('\n');
			}
			Dialogs.showWarning("Start Up", "These settings files could not be read, " + ProductInfo.getName() + " uses their defaults:", files.toString().trim(),
				false, UiThread.getContext().getErrorHandler());
		}
	}

	/**
	 * Copies a default file of the installation into the settings root, unless it is there already.
	 */
	protected void copyDefaultFile(@NotNull final String fileName, @NotNull final AppPaths appPaths) {
		final File target = new File(appPaths.getSettingsRoot(), fileName);
		// An existing file is never overwritten, so the user's edited copy survives every start.
		if (!target.exists()) {
			copyFile(fileName, appPaths.getDefaultsRoot(), appPaths.getSettingsRoot());
		}
	}

	protected void copyFile(@NotNull final String fileName, @NotNull final File sourceDir, @NotNull final File targetDir) {
		final File source = new File(sourceDir, fileName);
		// A default that is not in the source directory is skipped without a message.
		if (!source.isFile()) {
			return;
		}
		try {
			// REPLACE_EXISTING overwrites the target: copyDefaultFile has already checked that the
			// target is absent, but a direct caller replaces the file.
			Files.copy(source.toPath(), new File(targetDir, fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException e) {
			// Copy errors are logged and not rethrown, so start-up continues.
			LoggerFactory.getLogger("bravarix.startup").warn("Could not copy " + source + " to " + targetDir, e);
		}
	}

	/**
	 * Writes what is logged under "bravarix.connection" into the connection log.
	 */
	protected void addConnectionLogger(@NotNull final ConnectionLogStream logger) {
		final StreamHandler handler = new StreamHandler(logger, new SimpleFormatter());
		// Level ALL on the handler passes every record the logger forwards; which records arrive
		// still depends on the logger's own level.
		handler.setLevel(Level.ALL);
		java.util.logging.Logger.getLogger("bravarix.connection").addHandler(handler);
	}
}
