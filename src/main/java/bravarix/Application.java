/*
 * Holds the services that every window and command shares and hands them out through getters. The
 * constructor builds them from the session's preferences in one pass and then publishes itself as
 * the static instance. The window dispatcher, view preferences, avatar cache, font provider and
 * update dialog all take their start values from those preferences, so the preferences must be
 * loaded before construction. Several getters return the same object under two names. exit closes
 * the frames before it ends the UI thread's loop.
 */
package bravarix;

import com.miratra.dock.gui.ChangeNotifier;
import com.miratra.dock.gui.StateStore;
import com.miratra.dock.gui.UiThread;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The running application, created once after the licence check: it owns what every window and command shares,
 * the window manager, the settings, the repositories, the background executor, the avatars and the update check.
 */
public final class Application {
	/**
	 * Null until an Application has been built; each later construction replaces it.
	 */
	private static Application instance;

	private final AppPaths appPaths;
	private final LicenseManager licenseManager;
	final SettingsManager session;
	private final RepositoryFactory repositoryFactory;
	private final int commandServerPort;
	final MailSource log;
	private final Display display;
	private final MainWindow dispatcher;
	private final ViewPreferences preferences;
	private final GravatarCache gravatarCache;
	private final FontProvider fontProvider;
	private final ChangeNotifier uiEvents = new ChangeNotifier();
	private final StateStore diffSettings = new StateStore();
	private final NotificationCenter notifications;
	final UpdateDialog updateDialog;

	public Application(@NotNull final AppPaths appPaths, @NotNull final LicenseManager licenseManager, @NotNull final SettingsManager session,
		@NotNull final RepositoryFactory repositoryFactory, final int commandServerPort, @NotNull final MailSource log, @NotNull final Display display) {
		this.appPaths = appPaths;
		this.licenseManager = licenseManager;
		this.session = session;
		this.repositoryFactory = repositoryFactory;
		this.commandServerPort = commandServerPort;
		this.log = log;
		this.display = display;
		this.dispatcher = new MainWindow(display, session.getPreferences());
		this.preferences = new ViewPreferencesImpl(this, session.getPreferences(), null);
		final ProxySettings proxy = session.getPreferences().getProxy();
		this.gravatarCache = new GravatarCache(proxy, proxy, display);
		// Avatar loading starts switched on or off according to the stored UI setting.
		gravatarCache.setEnabled(session.getPreferences().getUiSettings().isLoadGravatars());
		this.fontProvider = new FontProvider(session.getPreferences().getGlobalTextComponentSettings().getEditorSettings());
		this.notifications = new NotificationPopups(display);
		this.updateDialog = new UpdateDialog(proxy);
		// Assigned only after every field is set, so code that later runs on the same thread
		// through getInstance finds a complete object.
		instance = this;
	}

	public static Application getInstance() {
		return instance;
	}

	@NotNull
	public MainWindow getDispatcher() {
		return dispatcher;
	}

	@NotNull
	public SettingsManager getSession() {
		return session;
	}

	@NotNull
	public PreferencesDialogLauncher getPreferencesDialogLauncher() {
		return new PreferencesDialogLauncher(this);
	}

	@NotNull
	public MailSource getLog() {
		return log;
	}

	@NotNull
	public MailSource getMailSource() {
		return log;
	}

	@NotNull
	public NotificationCenter getNotifications() {
		return notifications;
	}

	/**
	 * Reports the state of the update check to a window.
	 */
	@NotNull
	public UpdateDialog getNotifier() {
		return updateDialog;
	}

	/**
	 * The tray's menu: a new window, or exit.
	 */
	@NotNull
	public MenuFactory getMenuFactory() {
		return target -> {
			// The popup needs a parent shell: the control's own shell when the tray passes a
			// control, otherwise a new shell on the display.
			final Menu menu = new Menu(target instanceof Control ? ((Control) target).getShell() : new Shell(display), SWT.POP_UP);
			MenuPopulator.add(new NewWindowAction(this), menu);
			final MenuItem exit = new MenuItem(menu, SWT.PUSH);
			exit.setText("Exit");
			exit.addListener(SWT.Selection, e -> exit());
			return menu;
		};
	}

	/**
	 * Closes every window and ends the UI thread's loop.
	 */
	public void exit() {
		// Copies the frame list first, so the loop does not walk the live list while shells are
		// closing.
		for (final AbstractFrame frame : new java.util.ArrayList<>(dispatcher.getWindowManager().getFrames())) {
			frame.getShell().close();
		}
		// The UI loop is ended only after every frame's shell has received its close request.
		UiThread.shutdown();
	}

	@NotNull
	public UpdateDialog getUpdateDialog() {
		return updateDialog;
	}

	/**
	 * Starts the automatic update check in the background; the updater log's answer goes with it.
	 */
	public void setAutoCheck(final Boolean autoCheck) {
		// Nothing is checked on the calling thread. The log's executor runs the lambda that builds
		// the task, with the flag (which may be null, as it is a boxed Boolean) in a one-element
		// array. The callback only logs whether checking is enabled.
		log.execute(() -> new UpgradeStatusTask(this, false, new Boolean[] {autoCheck},
			(settings, context) -> LoggerFactory.getLogger("bravarix.update").info("update check " + (settings.isCheckEnabled() ? "done" : "is off"))));
	}

	@NotNull
	public RepositoryFactory getRepositories() {
		return repositoryFactory;
	}

	@NotNull
	public RepositoryFactory getRepositoryFactory() {
		return repositoryFactory;
	}

	@NotNull
	public ViewPreferences getSettings() {
		return preferences;
	}

	@NotNull
	public ViewPreferences getPreferences() {
		return preferences;
	}

	@NotNull
	public AppPaths getAppPaths() {
		return appPaths;
	}

	@NotNull
	public LicenseManager getLicenseManager() {
		return licenseManager;
	}

	@NotNull
	public BravaRixOptions getOptions() {
		return session.getPreferences().getOptions();
	}

	@NotNull
	public LayoutSettings getLayoutSettings() {
		return session.getUiSettings().getConfiguration();
	}

	@NotNull
	public SettingsStore getHelpState() {
		return session.getUiSettings();
	}

	@NotNull
	public StateStore getDiffSettings() {
		return diffSettings;
	}

	/**
	 * The notifier of UI-wide events, such as the inline help being reset.
	 */
	@NotNull
	public ChangeNotifier getUiEvents() {
		return uiEvents;
	}

	/**
	 * The settings and services the commands of the main windows work with; registering ends by exiting.
	 */
	@NotNull
	public GlobalSettings getGlobalSettings() {
		// A new adapter is made on each call. It keeps no state of its own and forwards to this
		// Application and its session, so changes to the session show through it.
		return new GlobalSettings() {
			@Override
			public BravaRixOptions getOptions() {
				return Application.this.getOptions();
			}

			@Override
			public TextSettings getTextSettings() {
				return new TextSettings() {
					@Override
					public FontFactory getFontFactory() {
						// Fonts are created for the device the base font belongs to; the cast
						// requires that device to be a Display.
						return base -> fontProvider.createFont((Display) base.getDevice());
					}

					@Override
					public SettingsStore getStore() {
						return session.getUiSettings();
					}
				};
			}

			@Override
			public Option getToolBarOption() {
				return new Option() {
					@Override
					public boolean isEnabled() {
						// Reads and writes the toolbar flag in the layout settings on every call
						// rather than caching it.
						return getLayoutSettings().isShowToolbar();
					}

					@Override
					public void setEnabled(final boolean enabled) {
						getLayoutSettings().setShowToolbar(enabled);
					}
				};
			}

			@Override
			public SettingsStore getInlineHelp() {
				return getHelpState();
			}

			@Override
			public ChangeNotifier getUiEvents() {
				return uiEvents;
			}

			@Override
			public LicenseStarter getRegistration() {
				// The restart callback first closes all windows and stops the UI loop through
				// exit, then runs the restart step.
				return new LicenseStarter(licenseManager, session.getPreferences().getProxy(), null, null, log, restart -> {
					exit();
					restart.run();
				});
			}
		};
	}

	@NotNull
	public GravatarCache getGravatarCache() {
		return gravatarCache;
	}

	@NotNull
	public FontProvider getFontProvider() {
		return fontProvider;
	}

	/**
	 * The control that shows the wait cursor while a window is being built: the active shell.
	 */
	@NotNull
	public Control getBusyHost() {
		// Prefers the active shell, then the first open shell. With no shell at all it creates a
		// new one on the display, so the method never returns null.
		final Shell active = display.getActiveShell();
		if (active != null) {
			return active;
		}
		final Shell[] shells = display.getShells();
		return shells.length > 0 ? shells[0] : new Shell(display);
	}
}
