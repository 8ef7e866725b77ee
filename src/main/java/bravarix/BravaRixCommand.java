/*
 * Command-line entry point for the blame viewer. It parses an optional file, commit, encoding and
 * line number, prepares settings, logging and the SWT display, then hands the rest of startup to
 * mailSource while UiThread runs. runStartup keeps a single instance through a lock file and
 * forwards the request to a running instance when it can. It then configures SSL, Git, logging and
 * the command server, passes the setup, consent and licence gates, builds the Application and
 * finally opens the annotate view. Failures end the process through System.exit with -1 or 1,
 * after UiThread.shutdown once the UI is up.
 */
package bravarix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.List;

import com.miratra.dock.gui.RgbColor;
import com.miratra.dock.gui.UiThread;

import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.storage.file.WindowCacheConfig;
import org.eclipse.jgit.util.FS;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public final class BravaRixCommand
	extends AbstractCommand
{

	/**
	 * Resolved once in the constructor; run passes it to AppPaths.create, and copySettings reads
	 * the migration source from its "1" subfolder.
	 */
	private final File configDir;

	/**
	 * Assigned in configureOptions and read in run, so they stay null until the parser has been
	 * configured.
	 */
	private OptionSpec anchorOption;
	private OptionSpec encodingOption;
	private OptionSpec lineNumberOption;

	public BravaRixCommand(final String[] args)
	{
		super("bravarix", args);

		// Registered before any other setup; dialogs, log lines and the tray title below read
		// ProductInfo.getName().
		ProductInfo.init("BravaRix", "BravaRix", "bravarix@vendor.example", "sales@vendor.example", "vendor", "vendor");

		configDir = AppPaths.getConfigDirectory();

	}

	@Override
	protected void configureOptions(@NotNull final OptionParser parser)
	{
		super.configureOptions(parser);
		anchorOption = parser.accepts("anchor-commit", "optional commit to open the log for")
			.withRequiredArg()
			.describedAs("commit");
		encodingOption = parser.accepts("encoding", "optional encoding, for example 'UTF-8'")
			.withRequiredArg()
			.describedAs("encoding");
		lineNumberOption = parser.accepts("line-number", "optional line number to focus")
			.withRequiredArg()
			.describedAs("line number")
			.ofType(Integer.class);
	}

	@Override
	protected void run(@NotNull final OptionSet options)
	{
		// Settings and the licence directory are prepared before initLogging, which logs the
		// settings root; updater, temp directory and startup hooks follow before any help or UI
		// work.
		requireJavaVersion("1.8");

		final AppPaths appPaths = AppPaths.create(BuildInfo.getInstance().getMajorVersion(), configDir);
		final SettingsBundle settingsBundle = new SettingsBundle(appPaths, "bravarix.properties", "bravarix.vmoptions");
		final LicenseManager license = LicenseManager.create(appPaths.getDefaultsRoot(), "license");
		prepareSettings(appPaths, settingsBundle, license);
		initLogging(appPaths);
		UpdaterSetup.start(BuildInfo.getInstance(), LoggerFactory.getLogger("bravarix.update"), "BravaRixUpdater");
		TempDirectory.create(LoggerFactory.getLogger("bravarix.system"));
		AppStartup.initialize(BuildInfo.getInstance());

		if (isHelpRequested(options))
		{
			printHelp();
		}
		else
		{
			final PathVariables variables = createVariables(appPaths);
			// Options that were not given come back from valueOf as null and reach
			// BlameRequest.create unchanged.
			startBravaRix(appPaths, license, createBlameRequest(options, (String) options.valueOf(anchorOption), (String) options.valueOf(encodingOption),
				(Integer) options.valueOf(lineNumberOption)), variables);
		}
	}

	@NotNull
	private BlameRequest createBlameRequest(@NotNull final OptionSet options, final String commitHash, final String charsetName, final Integer lineNumber)
	{
		// No non-option argument means no file, so the view later opens empty; exactly one names
		// the file; more than one prints an error and exits with -1.
		final List<?> nonOptions = options.nonOptionArguments();

		final String fileName;
		if (nonOptions.isEmpty())
		{
			fileName = null;
		}
		else if (nonOptions.size() > 1)
		{
			System.err.println("Please specify at most one file to blame");
			System.exit(-1);
			return null;

		}
		else
		{
			fileName = (String) nonOptions.get(0);
		}

		// Any IllegalArgumentException from BlameRequest.create is reported as an unsupported
		// encoding and ends the process with -1.
		try
		{
			return BlameRequest.create(fileName, charsetName, commitHash, lineNumber);
		}
		catch (IllegalArgumentException e)
		{
			System.err.println("Unsupported encoding '" + charsetName + "'");
			System.exit(-1);
			return null;
		}
	}

	/** Sends the licence-server ping of the settings, if one is configured, through the proxy of the preferences. */
	static void pingLicenseServer(@NotNull final Application application)
	{
		final ProxySettings proxy = application.getSession().getPreferences().getProxy();
		ServerPing.create().ping(proxy, new ConnectionContext(proxy, null));
	}

	private void startBravaRix(@NotNull final AppPaths appPaths, @NotNull final LicenseManager license, @NotNull final BlameRequest request,
		final PathVariables variables)
	{
		final Logger appLogger = LoggerFactory.getLogger("bravarix.system");
		verifyInstallation(appPaths, appLogger);

		final Display display = createDisplay(appPaths, "bravarix.handles", BuildInfo.getInstance().isPerpetual(), true, appLogger);

		applyTheme(display, null, "dark-theme.properties", "dark-default-theme.properties");

		ThemeColors.setDefaults(new RgbColor(255, 180, 180), new RgbColor(190, 240, 190), new RgbColor(200, 200, 255));

		final ProgressWindow progressWindow = ProgressWindow.INSTANCE;
		DisplaySetup.configure(display);
		initToolkit();
		Icons.init();
		setupDisplay(display, appLogger);
		final MailSource mailSource = new DefaultMailSource();
		// This mailSource also receives the startup task below, later background tasks and the log
		// sink of initBugReporting.
		DesktopIntegration.setExceptionHandler(new ExceptionHandler(mailSource));

		// runStartup is handed to mailSource instead of running here. Any exception from it is
		// reported, then the UI thread is shut down and the process exits with -1 through
		// UiThread.runLaterOrNow.
		mailSource.submit(() -> {
			if (appPaths == null)
			{
				throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
			}
			if (license == null)
			{
				throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
			}
			try
			{
				runStartup(appPaths, license, request, display, mailSource, progressWindow, variables);
			}
			catch (final Exception e)
			{

				Assertions.report(e);
				UiThread.runLaterOrNow(() -> {
					UiThread.shutdown();
					System.exit(-1);
				});
			}
		});

		UiThread.start();
		// Reached once UiThread.start() returns, ending the process with status 0.
		System.exit(0);
	}

	private void runStartup(@NotNull final AppPaths appPaths, @NotNull final LicenseManager securitySettings, final BlameRequest request, @NotNull final Display display,
		@NotNull final MailSource mailSource, final ProgressWindow progressWindow, final PathVariables variables)
		throws IOException
	{
		// Progress moves to 1, 5, 6 and 7 of 10 as startup passes the lock, settings, licence and
		// tray stages.
		progressWindow.setText("Trying to find a running instance...");

		// with a pending update, check for elevation before acquiring the lock
		final File cacheRoot = UpdateInstaller.getCacheDirectory();
		if (UpdateInstaller.hasPendingUpdate(cacheRoot))
		{
			checkElevation();
		}

		final File lockFile = SingleInstance.getLockFile(appPaths);
		final InstanceLock instanceLock = new InstanceLock(lockFile);
		// If the lock is held, debug mode is off and exitRunningInstance is left true, the running
		// instance is asked to exit and the lock is retried after a pause of 1.0. If it is still
		// held, the request goes to the running instance and this process exits with 0 when
		// sendBlameRequest returns true.
		boolean isAppInstanceActive = instanceLock.acquire(true, false);

		if (!isAppInstanceActive)
		{
			if (!ActionDebug.isDebug() && Settings.getBoolean("exitRunningInstance", true))
			{
				SingleInstance.sendExitRequest(appPaths);
				LockWaiter.pause(1.0);
				isAppInstanceActive = instanceLock.acquire(true);
			}
		}

		progressWindow.setProgress(1, 10);

		if (!isAppInstanceActive)
		{
			progressWindow.setText("Trying to connect to running instance...");
			if (SingleInstance.sendBlameRequest(request, appPaths))
			{
				UiThread.shutdown();
				System.exit(0);
				return;
			}
			
			if (!instanceLock.acquire(true, true)) // retry; if the lock is still held, report the running instance
			{
				Dialogs.showError(ProductInfo.getName(), "It seems that " + ProductInfo.getName() + " is already running.",
					"Instead of running separate instances you can open multiple project windows in " + ProductInfo.getName() + ".\n\n" +
						"If you are sure that no " + ProductInfo.getName() + " instance is running any more you should delete the lock file\n" + lockFile.getAbsolutePath(),
					false, UiThread.getContext().getErrorHandler());
				UiThread.shutdown();
				System.exit(-1);
				return;
			}
		}

		final Logger logger = LoggerFactory.getLogger("bravarix.startup");
		prepareSettingsDir(appPaths.getSettingsRoot(), logger);
		configureSsl();
		initBugReporting(appPaths.getSettingsRoot(), mailSource);
		addLibraryPaths(appPaths);
		configureGit();
		enableConnectionLogging(appPaths);

		progressWindow.setText("Loading settings...");
		// Shared by SettingsManager and registerRepositoryHandle, so both work on the same
		// repository collection.
		final HashSet repositoryWorkingSet = new HashSet<>();
		final SettingsManager settings = new SettingsManager(repositoryWorkingSet, appPaths, variables);

		final Preferences config = settings.getPreferences();
		BugReporter.setConsent(config);

		LogSetup.apply(config);

		// Queued to the UI thread, where encodings are initialised and the text component settings
		// are applied to the display.
		UiThread.runLater(() -> {
			if (display == null)
			{
				throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
			}
			EncodingInit.initialize();
			config.getGlobalTextComponentSettings().applyTo(display, null);
		});

		loadUserConfig();

		final RepositoryFactory repositoryFactory = RepositoryHandles.create(settings.getNotifications());
		registerRepositoryHandle(repositoryFactory, repositoryWorkingSet);

		progressWindow.setProgress(5, 10);

		progressWindow.setText("Installing command server...");
		CommandServer commandServer = null;
		try
		{
			// An IOException aborts startup through StartupFailure.handle. A null server lets
			// startup continue without one, and the port later becomes -1.
			commandServer = SingleInstance.startServer(appPaths, mailSource);
		}
		catch (final IOException e)
		{
			logger.logError(e);
			StartupFailure.handle();
			return;
		}

		// ExitCommand is registered now but only gets its main window at setMainWindow, once
		// Application exists; BlameCommand is registered at that point too.
		final ExitCommand exitCommand = new ExitCommand();
		if (commandServer != null)
		{
			commandServer.register(exitCommand);
			commandServer.register(new PingCommand());
		}

		startCommandServer(settings, repositoryFactory, mailSource);

		// autoCheckUpdates comes from the updater log in the settings root and the prepared update
		// directory, and runOrDefer applies it only when no update runs.
		final File pendingUpdateDir = UpdateInstaller.prepareUpdateDir(cacheRoot);
		final File setupMarker = new File(appPaths.getSettingsRoot(), "updater-log.txt");
		final Boolean autoCheckUpdates = UpdateInstaller.checkUpdaterLog(setupMarker, pendingUpdateDir);

		showBetaExpiry();

		// One-element array used as an out-parameter: runSetup sets it on a first start, and the
		// deferred UI task reads it to decide whether to open the setup-finished URL.
		final boolean[] credentialsLoaded = new boolean[1];
		// If the wizard did not run, the beta stack trace flag is set and the user's choice is
		// still unset, sending is enabled from that flag. In every other case crash report consent
		// is required, and refusing it exits with 0.
		if (!runSetup(appPaths, securitySettings, settings, credentialsLoaded, mailSource)
			&& settings.getPreferences().isSendStacktracesBeta() && settings.getPreferences().isSendStacktracesUnset())
		{
			settings.getPreferences().getSettings()
				.setSendingEnabled(settings.getPreferences().isSendStacktracesBeta());
		}
		else if (!CrashReportDialog.ensureConsent(config))
		{
			UiThread.shutdown();
			System.exit(0);
		}

		// Saved before checkLicense, which may end the process.
		settings.save();

		checkLicense(securitySettings, config);

		progressWindow.setProgress(6, 10);

		final int commandServerPort = commandServer != null ? commandServer.getPort() : -1;
		final Application application = new Application(appPaths, securitySettings, settings, repositoryFactory, commandServerPort, mailSource, display);
		// The licence-server ping is queued through mailSource.execute only once the Application
		// exists.
		mailSource.execute(() -> pingLicenseServer(application));

		progressWindow.setText("Creating tray icon...");
		// initTray does its work only on macOS, while showTrayMenu runs on every platform.
		UiThread.runLater(() -> {
			if (display == null)
			{
				throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
			}
			initTray(application, display);
			showTrayMenu(application);
		});

		progressWindow.setProgress(7, 10);
		if (commandServer != null)
		{
			exitCommand.setMainWindow(application.getDispatcher());
			commandServer.register(new BlameCommand(application));
		}
		installLauncherScript(appPaths, logger);
		// runOrDefer either gives this task to the update installer or, when no update runs,
		// applies autoCheckUpdates and runs it at once; the task itself queues the UI work below.
		runOrDefer(application, () -> {
			if (display == null)
			{
				throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
			}
			UiThread.runLater(() -> {
				if (display == null)
				{
					throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
				}
				// On macOS the welcome window is shown in addition to the main view.
				if (Platform.isMac())
				{
					UiThread.runLaterOrNow(() -> {
						if (display == null)
						{
							throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
						}
						new WelcomeWindow(this, display, settings, application, request).show();
					});
				}
				if (credentialsLoaded[0])
				{
					// Opened only when the value contains "://", so a setting without a scheme,
					// such as "none", suppresses it.
					final String url = Settings.getString("setupFinishedUrl", "http://www.vendor.example/bravarix/tour");
					if (url.contains("://"))
					{
						DesktopIntegration.openUrl(url);
					}
				}

				// The view is created even without a file. A name such as src/A.java is made
				// absolute against the working directory, and openAtCommit receives it with the
				// commit and line number, either of which may be null.
				final AnnotateView annotateView = createMainView(settings, application, request);
				final String fileName = request.getFileName();
				if (fileName == null)
				{
					return;
				}
				final File file = new File(fileName).getAbsoluteFile();

				annotateView.openAtCommit(file, request.getCommit(), request.getLineNumber());
			});
		}, autoCheckUpdates, UiThread.getContext().getErrorHandler());
	}

	/**
	 * Returns at once when licensed; otherwise it shows the expired-licence dialog and exits with
	 * 1 after it closes, whatever was chosen.
	 */
	private void checkLicense(final LicenseManager securitySettings, final Preferences config)
	{
		if (securitySettings.isLicensed())
		{
			return;
		}

		new ExpiredLicenseDialog(this, securitySettings, config).open();

		UiThread.shutdown();
		System.exit(1);
	}

	@NotNull
	private AnnotateView createMainView(final SettingsManager settings, final Application application, final BlameRequest request)
	{
		final AnnotateView annotateView = new AnnotateView(settings.getAccelerators().getAccelerators(), application, request.getEncoding());
		annotateView.setShowOnCreate(true);
		return annotateView;
	}

	/**
	 * Writes a one-line installation file into the config directory with the launcher path,
	 * separators turned into '/', e.g. executable=C:/App/bin/bravarix.exe on Windows.
	 */
	private void installLauncherScript(final AppPaths appPaths, final Logger logger)
	{
		if (appPaths == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}

		final File settingsDir = AppPaths.getConfigDirectory();
		// A failed mkdirs shows up in the second isDirectory check, which skips writing without a
		// message.
		if(!settingsDir.isDirectory())
		{
			settingsDir.mkdirs();
		}
		if (!settingsDir.isDirectory())
		{
			return;
		}

		final File installationFile = new File(settingsDir, "bravarix.installation");

		final File executable;
		if (Platform.isWindows())
		{
			executable = new File(appPaths.getAppRoot(), "bin/bravarix.exe");
		}
		else if (Platform.isUnix())
		{
			executable = new File(appPaths.getAppRoot(), "bin/bravarix.sh");
		}
		else if (Platform.isMac())
		{
			// On macOS the launcher sits inside the .app bundle, so nothing is written when that
			// directory is unknown; other platforms write nothing either.
			final File appDirectory = appPaths.getAppDirectory();
			if (appDirectory == null)
			{
				return;
			}
			executable = new File(appDirectory, "Contents/MacOS/BravaRix");
		}
		else
		{
			return;
		}

		// FileWriter replaces earlier content; write errors are only logged as warnings.
		try (final PrintWriter writer = new PrintWriter(new FileWriter(installationFile)))
		{
			writer.println("executable=" + executable.getAbsolutePath().replace(File.separatorChar, '/'));
		}
		catch (final IOException e)
		{
			logger.warn(e.getMessage(), e);
		}
	}

	/**
	 * Acts only where Platform requires an elevation check and startup.elevationCheck is not
	 * false, which is the default.
	 */
	private void checkElevation()
	{
		final String elevationCheckSetting = Settings.get("startup.elevationCheck");
		final boolean checkNeeded = Platform.requiresElevationCheck() && Settings.parseBoolean(elevationCheckSetting, true);
		if (!checkNeeded)
		{
			return;
		}

		// Elevation is judged by creating a temporary file in the system root. An IOException
		// counts as not elevated; a created file is deleted, a warning shown and the process exits
		// with 1.
		final String sysRoot = System.getenv("SystemRoot");
		if (sysRoot == null)
		{
			Dialogs.showWarning("Start Up", "Could not determine %SystemRoot% environment variable.",
				ProductInfo.getName() + " requires the system root to determine whether it's running elevated.", false, UiThread.getContext().getErrorHandler());
			System.exit(1);
		}

		final File sysRootDir = new File(sysRoot);
		final File dummyFile;
		try
		{
			dummyFile = FileUtils.createTempFile("bravarix", "tmp", sysRootDir);
		}
		catch (final IOException e)
		{
			return;
		}

		if (dummyFile.exists())
		{
			dummyFile.delete();

			Dialogs.showWarning("Start Up", ProductInfo.getName() + " has been started with elevation.",
				ProductInfo.getName() + " has detected that it's running in elevated mode which is not expected, but may be the result of an upgrade. Please restart " +
					ProductInfo.getName() + " manually.",
				false, UiThread.getContext().getErrorHandler());

			System.exit(1);
		}
	}

	/**
	 * Returns null when the settings root already existed, FALSE when it was just created without
	 * migration, or copySettings' result when migration is enabled; failing to create the
	 * directory exits with -1.
	 */
	private Boolean prepareSettings(final AppPaths appPaths, final SettingsBundle settingsBundle, final LicenseManager license)
	{
		final File settingsRoot = appPaths.getSettingsRoot();

		license.initDirectory(settingsRoot);

		Boolean migrated = null;
		if (!settingsRoot.isDirectory())
		{
			if (!settingsRoot.mkdirs())
			{
				System.err.println("Could not find/create directory \"" + settingsRoot.getAbsolutePath() + "\"!");
				System.exit(-1);
			}
			migrated = Boolean.FALSE;
			if (appPaths.isMigrationEnabled())
			{
				migrated = copySettings(appPaths, settingsRoot);
			}
		}

		// Loaded and written back on every start, including the first.
		settingsBundle.loadSettings();
		settingsBundle.writeSettings();
		return migrated;
	}

	private void initLogging(final AppPaths appPaths)
	{
		configureLogging(appPaths, "/bravarix/log4j.properties");

		final Logger appLog = LoggerFactory.getLogger("bravarix.system");
		appLog.info(ProductInfo.getName() + " version " + BuildInfo.getInstance().getFullVersionString());
		logRuntimeInfo();
		appLog.info("application root: " + appPaths.getAppRoot());
		appLog.info("defaults root   : " + appPaths.getDefaultsRoot());
		appLog.info("settings root   : " + appPaths.getSettingsRoot());
		appLog.info(".app directory  : " + appPaths.getAppDirectory());

		// Perpetual builds raise two log4j categories to DEBUG through system properties.
		if (BuildInfo.getInstance().isPerpetual())
		{
			System.setProperty("log4j.sc.jira.resolver", "DEBUG");
			System.setProperty("log4j.bravarix.push.jira", "DEBUG");
		}
		if (Settings.getBoolean("httpUrlConnectionLogging", false))
		{
			HttpUrlLogging.enable();
		}
	}

	private void initBugReporting(final File settingsRoot, final MailSource mailSource)
		throws FileNotFoundException
	{
		// The log sink is installed first. The queued bug report uses build number 0 when none is
		// known, then the action encoding, environment logging and shutdown hooks follow.
		LogSetup.init(settingsRoot, new LogSink(this, mailSource));

		UiThread.runLater(() -> {
			final BuildInfo buildInfo = BuildInfo.getInstance();
			final Integer buildNumber = buildInfo.getBuildNumber();
			BugReporter.reportBug(buildInfo.getFullVersionString(), buildNumber != null ? buildNumber : 0, LoggerFactory.getDefaultLogger(),
				"http://www.vendor.example/bravarix/bugreport", mailSource, false);
		});

		Action.setEncoding(Encodings.DEFAULT);
		logEnvironment(LoggerFactory.getLogger("bravarix.system"));

		ShutdownHooks.install();
	}

	/**
	 * Adds nothing on macOS; elsewhere it registers the app root, its lib and bin folders, and
	 * outside debug mode one more component folder.
	 */
	private void addLibraryPaths(AppPaths appPaths)
	{
		if (Platform.isMac())
		{
			return;
		}

		final File appRoot = appPaths.getAppRoot();

		final LibraryPaths libPaths = LibraryPaths.getInstance();
		libPaths.addPath(appRoot);
		libPaths.addPath(new File(appRoot, "lib"));
		libPaths.addPath(new File(appRoot, "bin"));
		if (!ActionDebug.isDebug())
		{
			libPaths.addPath(new File(appRoot, "src/base/components/file/lib"));
		}
	}

	/**
	 * Returns true only when the licence agreement was unconfirmed and the wizard completed;
	 * cancelling the wizard exits with 1. On a first start credentialsLoaded[0] takes
	 * setup.showWelcomePage, which defaults to true.
	 */
	private boolean runSetup(final AppPaths appPaths, final LicenseManager securitySettings,
		final SettingsManager settingsManager, final boolean[] credentialsLoaded, @NotNull final MailSource mailSource)
	{
		final Preferences config = settingsManager.getPreferences();

		final ListSettings settings = config.getListSettings();

		securitySettings.loadLicense();

		if (!settingsManager.getPreferences().isLicenseAgreementConfirmed())
		{
			final boolean firstStart = settings.isNewlyCreated();
			if (!new SetupWizard(this, appPaths, config, mailSource).runWizard())
			{
				UiThread.shutdown();
				System.exit(1);
			}
			settingsManager.getPreferences().setLicenseAgreementConfirmed(true);
			if (firstStart)
			{
				credentialsLoaded[0] = Settings.getBoolean("setup.showWelcomePage", true);
			}
			return true;
		}
		else
		{
			return false;
		}
	}

	private void initTray(final Application application, Display display)
	{
		if(display == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
		}
		
		if (!Platform.isMac())
		{
			return;
		}

		final ErrorHandler errorHandler = UiThread.getContext().getErrorHandler();
		final PreferencesAction preferencesAction = new PreferencesAction(application.getPreferencesDialogLauncher(), errorHandler);
		final MenuItemAdapter menuItems = new MenuItemAdapter(this, application, errorHandler, preferencesAction);
		menuItems.show(ProductInfo.getName(), application.getDispatcher().getTrayHost(), display);
	}

	private void showTrayMenu(final Application application)
	{
		final TrayHost trayHost = application.getDispatcher().getTrayHost();
		// The tray title joins the product name and major version with a space, and activating the
		// icon opens a new window.
		final TrayIcon trayIcon = TrayIconFactory.create(SystemInfo.getUserName(), trayHost, Icons.getIconSet(),
			null, application.getMenuFactory());
		trayIcon.setTitle(ProductInfo.getName() + " " + BuildInfo.getInstance().getMajorVersion());
		trayIcon.setOnActivate(() -> new NewWindowAction(application).openNewWindow());
	}

	private void showBetaExpiry()
	{
		// null means no evaluation expiry applies and no dialog is shown; otherwise the flag
		// becomes mainExpired.
		final Boolean expired = BuildInfo.getInstance().getEvaluationExpired();
		if (expired != null)
		{
			showExpiryDialog("Beta Version Expired", "This beta version expired.", "Please download and install a new one or a release version.",
				"http://www.vendor.example/bravarix/preview", expired);
		}
	}

	private void runOrDefer(@NotNull final Application application, @NotNull final Runnable runnable, final Boolean autoCheckUpdates,
		@NotNull final ErrorHandler errorHandler)
	{
		if (application == null)
		{
			// Null arguments are rejected with IllegalArgumentException before the installer is
			// consulted.
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		if (runnable == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
		}
		if (errorHandler == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 3));
		}
		final UpdateInstaller installer = new UpdateInstaller(application.getLog());
		if (!installer.runUpdate(application.getUpdateDialog().getModel(), runnable, BuildInfo.getInstance(), errorHandler))
		{
			application.setAutoCheck(autoCheckUpdates);
			runnable.run();
		}
	}

	private void showExpiryDialog(final String title, final String message1, final String message2, final String url, final boolean mainExpired)
	{

		// Filled by the dialog. Startup continues only when mainExpired is true and canContinue[0]
		// was set; otherwise the process exits with -1.
		final boolean[] canContinue = new boolean[1];
		final ExpiryDialog dlg = new ExpiryDialog(this, title, message1, url, mainExpired, message2, canContinue);
		dlg.open();
		if (!mainExpired || !canContinue[0])
		{
			UiThread.shutdown();
			System.exit(-1);
		}
	}

	private void configureGit()
	{
		// The threshold is stored in bytes but configured in megabytes: the default 209715200
		// becomes 200, the first of the three setting names present wins, and a value of 50 is
		// installed as 52428800.
		final WindowCacheConfig config = new WindowCacheConfig();
		config.setStreamFileThreshold(209715200);

		int size =
			config.getStreamFileThreshold();

		size = Settings.getInt("core.jgit.streamFileThreshold", 0, Integer.MAX_VALUE,
			Settings.getInt("core.jgit.streamFileTreshold", 0, Integer.MAX_VALUE,
				Settings.getInt("core.jgit.stream-file-treshold", 0, Integer.MAX_VALUE,
					size / (1024 * 1024)))) * 1024 * 1024;
		config.setStreamFileThreshold(size);
		if (!ActionDebug.isDebug())
		{
			// Set before config.install() when not in debug mode.
			System.setProperty("jgit.debugOpenPacks", "true");
		}
		config.install();
		// Two setting names are read, the first taking precedence, with 1000 * 1000 = 1000000 as
		// the default.
		RenameFinder.setFileSizeLimit(Settings.getInt("core.jgit.similarityFileSizeLimit", 0, Integer.MAX_VALUE,
			Settings.getInt("core.jgit.similarity-file-size-limit", 0, Integer.MAX_VALUE, 1000 * 1000)));
	}

	private void configureSsl()
	{
		if (Settings.getBoolean("http.ssl.noVerify", false))
		{
			SslConfig.disableVerification();
		}
	}

	private void enableConnectionLogging(final AppPaths appPaths)
		throws FileNotFoundException
	{
		PrintStream logStream = null;
		// Defaults to on for perpetual builds or outside debug mode, and defaultConnectionLogging
		// overrides that. The log file is truncated on each start, and a FileNotFoundException
		// propagates out of runStartup, ending the process with -1.
		final boolean logConnections = Settings.getBoolean("defaultConnectionLogging",
			BuildInfo.getInstance()
				.isPerpetual() || !ActionDebug.isDebug());

		if (logConnections)
		{
			logStream = new PrintStream(new FileOutputStream(new File(appPaths.getSettingsRoot(), "git-ssh.log")));
		}

		if (logStream != null)
		{
			addConnectionLogger(new ConnectionLogStream(logStream, Encodings.DEFAULT));
			logStream.flush();
		}
	}

	private boolean copySettings(final AppPaths appPaths, final File targetDir)
	{
		// The four default files are copied first, then files from the old config's "1" folder,
		// including the properties file; the result is false when that folder is missing.
		copyDefaultFile("accelerators.xml", appPaths);
		copyDefaultFile("settings.xml", appPaths);
		copyDefaultFile("ui-settings.xml", appPaths);
		copyDefaultFile("ui-config.xml", appPaths);

		return copyFiles(new File(configDir, "1"), targetDir, true);
	}

	private boolean copyFiles(final File sourceDir, final File targetDir, final boolean copyProperties)
	{
		// A missing source folder returns false before anything is copied; otherwise true,
		// whatever the individual copyFile calls did.
		if (!sourceDir.isDirectory())
		{
			return false;
		}

		if (copyProperties)
		{
			copyFile("bravarix.properties", sourceDir, targetDir);
		}
		copyFile("accelerators.xml", sourceDir, targetDir);
		copyFile("settings.xml", sourceDir, targetDir);
		copyFile("ui-config.xml", sourceDir, targetDir);
		copyFile("ui-settings.xml", sourceDir, targetDir);

		return true;
	}

	private void startCommandServer(final SettingsManager settingsManager, final RepositoryFactory repositoryFactory, final MailSource mailSource)
	{

		final Preferences preferences = settingsManager.getPreferences();
		// Server startup runs as a ServerStartTask on mailSource, not on the caller's thread.
		mailSource.submit(new ServerStartTask(this, preferences, mailSource, repositoryFactory, settingsManager));
	}

	private void loadUserConfig()
	{
		final Logger startupLogger = LoggerFactory.getLogger("bravarix.startup");
		try
		{
			// Reads user.email from the Git configuration found through FS.DETECTED. A missing
			// email leaves ProductInfo unchanged, and read errors are only logged.
			final Config config = GitRepository.loadConfig(FS.DETECTED);
			final String userEmail = config.getString(ConfigConstants.CONFIG_USER_SECTION, null, ConfigConstants.CONFIG_KEY_EMAIL);
			if (userEmail == null)
			{
				return;
			}

			ProductInfo.setUserEmail(userEmail);
		}
		catch (IOException | ConfigInvalidException e)
		{
			startupLogger.warn("error loading user config", e);
		}
	}

	/**
	 * The install and settings placeholders map to the app and settings roots, the app placeholder
	 * only when an app directory exists, and "~" to the home directory.
	 */
	private static PathVariables createVariables(final AppPaths appPaths)
	{
		final PathVariablesBuilder builder = new PathVariablesBuilder();
		builder.put("${" + "bravarix.install}", appPaths.getAppRoot());
		builder.put("${" + "bravarix.settings}", appPaths.getSettingsRoot());
		final File appDirectory = appPaths.getAppDirectory();
		if (appDirectory != null)
		{
			builder.put("${" + "bravarix.app}", appDirectory);
		}
		builder.put("~", Settings.homeDirectory);

		return builder;
	}

	private static void logEnvironment(final Logger log)
	{
		EnvironmentLogger.logJavaInfo(log, DumpOptions.DEFAULT_OPTIONS);
		log.info("Environment variables:");
		EnvironmentLogger.logVariables(log, DumpOptions.DEFAULT_OPTIONS);
		EnvironmentLogger.logClassPath(BravaRixCommand.class.getClassLoader(), log, DumpOptions.DEFAULT_OPTIONS);
		// Printed in megabytes, e.g. 4294967296 bytes gives 4096m.
		log.info("Max memory: " + (Runtime.getRuntime().maxMemory()) / (1024L * 1024) + "m");
		log.info("Max processors: " + Runtime.getRuntime().availableProcessors());
	}

	/**
	 * Wraps the repositories and preferences in a TaskRunnable and queues it on mailSource.
	 */
	static void submitTask(final List repos, final MailSource mailSource, final Preferences preferences)
	{
		mailSource.submit(new TaskRunnable(repos, preferences));
	}
}
