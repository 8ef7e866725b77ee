/*
 * Wires up the commands of one main window. initialize registers the window's own actions
 * alongside those the base class sets up. createMenuBar then builds the menus from the registered
 * actions and returns the tool bar, and attach fills the Window menu. Menu items are looked up by
 * id, so every id a menu names must be registered before createMenuBar runs. windowMenu exists
 * only after createMenuBar, so attach must be called after it. saveState stores the shell's frame
 * state and saves the session.
 */
package bravarix;

import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The commands of a main window: registers them, builds the window's menu bar and tool bar and saves the settings
 * when the window closes.
 */
public final class ApplicationActions extends CompareToolBarBase {
	private final CommandDefinitions commands;
	private final KeyStrokeMappingStore keyStrokeMappings;
	private final AnnotateView window;
	private final Application application;
	private Menu windowMenu;

	public ApplicationActions(@NotNull final OpenRevisionAction openAction, @NotNull final CommandDefinitions commands, @NotNull final KeyStrokeMappingStore keyStrokeMappings,
	                          @NotNull final AnnotateView window, @NotNull final Application application) {
		// The blame panel and the window both go to the base class, together with the
		// application's global settings.
		super(openAction, commands, keyStrokeMappings, window.getBlamePanel(), window, application.getGlobalSettings());
		this.commands = commands;
		this.keyStrokeMappings = keyStrokeMappings;
		this.window = window;
		this.application = application;
	}

	/**
	 * Registers the commands of the window itself.
	 */
	public void initialize() {
		registerAction(CommandDefinitions.exitCommand, new Action() {
			@Override
			protected void perform() {
				application.exit();
			}
		});
		// Texts for the search action come from the bravarix.texts bundle, looked up key by key
		// when asked; a missing key makes getString throw MissingResourceException.
		registerAction(CommandDefinitions.searchFileCommand, new SearchFileAction(window, application.getRepositories(), application.getPreferences(),
		                                                                          key -> ResourceBundle.getBundle("bravarix.texts").getString(key), application.getLog()));
		registerAction(CommandDefinitions.preferencesCommand, PreferencesAction.create(application.getPreferencesDialogLauncher(), window.getErrorHandler()));
		final LogMenuController feedback = new LogMenuController(LogMenuController.SERVER, () -> { }, window.getErrorHandler()); // no menu state to show
		registerAction(CommandDefinitions.sendFeedbackCommand, new Action() {
			@Override
			protected void perform() {
				feedback.sendFeedback(application.getMailSource());
			}
		});
		registerAction(CommandDefinitions.contactSupportCommand, new OpenMailClientAction(application.getMailSource()) {
			@Override
			protected String getAddress() {
				return ProductInfo.getFeedbackAddress();
			}

			@Override
			protected String getSubject() {
				return ProductInfo.getName();
			}
		});
		// Ties the stored key strokes to the command action map, for use by the customize dialog.
		final KeyMapApplier keyMap = new KeyMapApplier(keyStrokeMappings, commands.getActionMap());
		registerAction(CustomizeAction.customizeKey, new CustomizeAction(keyMap, commands.getIds(), commands.getActionMap(),
		                                                                 application.getSession().getUiSettings().getWindowLayout(), window.getErrorHandler()) {
			@Override
			protected void performCustomize() {
				// Rebinds this window first, then every other open blame window, so a customized
				// key takes effect in all of them. The identity check keeps this window from being
				// rebound twice.
				rebindKeyStrokes(keyStrokeMappings);
				for (final AbstractFrame frame : window.getWindowManager().getFrames()) {
					if (frame instanceof AnnotateView other && other != window) {
						other.getController().rebindKeyStrokes(keyStrokeMappings);
					}
				}
			}
		});
	}

	/**
	 * Lists the open windows in the Window menu once the window is set up.
	 */
	public void attach(@NotNull final AnnotateView window) {
		// Relies on windowMenu from createMenuBar; if called before it, the Window menu passed in
		// is null.
		new WindowMenu(windowMenu, window);
	}

	@NotNull
	public Control createMenuBar(@NotNull final Shell shell) {
		final Menu menuBar = new Menu(shell, SWT.BAR);
		// A null in the id list becomes a separator.
		addMenu(menuBar, "&File", CommandDefinitions.openCommand, CommandDefinitions.searchFileCommand, null, CommandDefinitions.exitCommand);
		addMenu(menuBar, "&View", CommandDefinitions.showLogCommand, CommandDefinitions.toggleLineHistoryCommand, null,
		        CommandDefinitions.showLineNumbersCommand, CommandDefinitions.highlightBlameChangesCommand, CommandDefinitions.highlightOriginChangesCommand,
		        CommandDefinitions.extendLineToBlockCommand, null, CommandDefinitions.setEncodingCommand, null,
		        CommandDefinitions.viewToolbarCommand, CommandDefinitions.windowHorizontalLayoutCommand, CommandDefinitions.windowVerticalLayoutCommand, null,
		        CommandDefinitions.resetInlineHelpCommand);
		addMenu(menuBar, "&Navigate", CommandDefinitions.backCommand, CommandDefinitions.forwardCommand, null,
		        CommandDefinitions.previousChangeCommand, CommandDefinitions.nextChangeCommand);
		addMenu(menuBar, "&Blame", CommandDefinitions.followRenamesCommand, CommandDefinitions.optimizeCreationOriginsCommand, CommandDefinitions.ignoreWhitespaceOnlyChangesCommand);
		addMenu(menuBar, "&Perspective", CommandDefinitions.perspectiveCommitCommand, CommandDefinitions.perspectiveBlameSimpleCommand,
		        CommandDefinitions.perspectiveBlameOriginCommand, CommandDefinitions.perspectiveOriginsCommand);
		addMenu(menuBar, "&Tools", CommandDefinitions.preferencesCommand, CustomizeAction.customizeKey);
		// Created empty here; attach later fills it with the open windows.
		windowMenu = addMenu(menuBar, "&Window");
		addMenu(menuBar, "&Help", CommandDefinitions.registerCommand, CommandDefinitions.sendFeedbackCommand, CommandDefinitions.contactSupportCommand);
		shell.setMenuBar(menuBar);
		// The menu bar is installed on the shell, and the caller gets back the tool bar control to
		// place in its layout.
		return createToolBar(shell);
	}

	/**
	 * @param ids the commands of the menu; null stands for a separator
	 */
	private Menu addMenu(final Menu menuBar, final String title, final ActionId... ids) {
		final MenuItem item = new MenuItem(menuBar, SWT.CASCADE);
		item.setText(title);
		final Menu menu = new Menu(item);
		item.setMenu(menu);
		for (final ActionId id : ids) {
			if (id == null) {
				new MenuItem(menu, SWT.SEPARATOR);
			} else {
				// Each id must have a registered action, because the item is built from the action
				// registered under that id.
				MenuPopulator.add(getActions().requireAction(id), menu);
			}
		}
		return menu;
	}

	public void saveState() {
		// Frame state is written into the UI settings before the save, so the save includes the
		// current window state.
		application.getSession().getUiSettings().getFrameState().store(window.getShell());
		application.getSession().save();
	}

	public void dispose() {
		// Disposal only refreshes the settings through the base class; writing them to disk is
		// done by saveState.
		refreshSettings();
	}
}
