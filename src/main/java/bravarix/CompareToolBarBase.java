/*
 * Builds the action group for the blame window, binding each command id in CommandDefinitions to
 * an action made from the BlamePanel's model, views and navigation history. The constructor also
 * creates the DiffViewSettings that keeps the blame and origin views in step, and binds it to the
 * stored text settings. createToolBar later shows only a subset of these actions.
 */
package bravarix;

import com.miratra.dock.gui.WidgetFactory;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CompareToolBarBase extends ActionGroup {
	/**
	 * Static, so every instance shares one group id.
	 */
	private final static ActionGroupId groupId = new ActionGroupId();

	private final CommandDefinitions commands;
	private final GlobalSettings options;
	private final DiffViewSettings settings;
	private ToolBar toolBar;

	/**
	 * @param openAction optional
	 */
	protected CompareToolBarBase(@Nullable final Action openAction, @NotNull final CommandDefinitions commands, @NotNull final KeyStrokeMappingStore keyStrokeMappings, @NotNull final BlamePanel blamePanel, @NotNull final BaseWindow window, @NotNull final GlobalSettings options) {
		super(commands.getActionMap(), groupId, keyStrokeMappings);

		this.commands = commands;
		this.options = options;
		final BlameModel blameModel = blamePanel.getBlameModel();
		final BlameFileView blameView = blamePanel.getBlameView();
		final BlameView originView = blamePanel.getOriginView();
		final NavigationHistory navigationModel = blamePanel.getNavigationModel();
		final OriginCompare originsPanel = blamePanel.getOriginsPanel();
		final CommitCompare filesPanel = blamePanel.getFilesPanel();
		final BravaRixOptions gitOptions = options.getOptions();

		// The settings object is created before ViewSettingsBinder.bind receives it, and
		// getSettings hands out this same instance.
		settings = new DiffViewSettings(blameView, originView, options);
		ViewSettingsBinder.bind(window, options.getTextSettings().getStore(), this, settings, blamePanel.getOwner());

		// openAction is optional; when it is null, openCommand gets no registration.
		if (openAction != null) {
			registerAction(CommandDefinitions.openCommand, openAction);
		}

		registerAction(CommandDefinitions.backCommand, navigationModel.getBackAction());
		registerAction(CommandDefinitions.forwardCommand, navigationModel.getForwardAction());

		// Previous and next are both built over the same four views, so change navigation covers
		// the blame, origin, origins and files panels.
		registerAction(CommandDefinitions.previousChangeCommand, ChangeNavigationListener.createPrevious(blameView, originView, originsPanel, filesPanel));
		registerAction(CommandDefinitions.nextChangeCommand, ChangeNavigationListener.createNext(blameView, originView, originsPanel, filesPanel));

		registerAction(CommandDefinitions.showLogCommand, new ShowLogAction(blamePanel.getNavigationTree()));

		registerAction(CommandDefinitions.followRenamesCommand, new ToggleOptionAction(blameModel, gitOptions));
		registerAction(CommandDefinitions.extendLineToBlockCommand, new ExtendLineToBlockAction(blameModel, gitOptions));
		registerAction(CommandDefinitions.optimizeCreationOriginsCommand, new FollowRenamesAction(blameModel, gitOptions));
		registerAction(CommandDefinitions.ignoreWhitespaceOnlyChangesCommand, new ModelOptionAction(blameModel, gitOptions));

		registerAction(CommandDefinitions.showLineNumbersCommand, new ShowLineNumbersAction(blamePanel));
		registerAction(CommandDefinitions.highlightBlameChangesCommand, new HighlightBlameAction(blamePanel));
		registerAction(CommandDefinitions.highlightOriginChangesCommand, new HighlightOriginAction(blamePanel));
		registerAction(CommandDefinitions.setEncodingCommand, new EncodingAction(blameModel, gitOptions, blamePanel.getOwner()));

		// The option read here is the one createToolBar uses for the toolbar's initial visibility.
		registerAction(CommandDefinitions.viewToolbarCommand, new VisibilityToggleAction(this, options.getToolBarOption()));
		registerAction(CommandDefinitions.resetInlineHelpCommand, new ResetHelpAction(options.getInlineHelp(), options.getUiEvents()));
		registerAction(CommandDefinitions.registerCommand, new ActionWrapper(options.getRegistration(), blamePanel.getOwner()));

		registerAction(CommandDefinitions.perspectiveCommitCommand, new PerspectiveAction(ViewMode.files, blameModel, gitOptions, blamePanel.getOwner()));
		registerAction(CommandDefinitions.perspectiveBlameSimpleCommand, new PerspectiveAction(ViewMode.blame, blameModel, gitOptions, blamePanel.getOwner()));
		registerAction(CommandDefinitions.perspectiveBlameOriginCommand, new PerspectiveAction(ViewMode.blameOrigin, blameModel, gitOptions, blamePanel.getOwner()));
		registerAction(CommandDefinitions.perspectiveOriginsCommand, new PerspectiveAction(ViewMode.origins, blameModel, gitOptions, blamePanel.getOwner()));
		registerAction(CommandDefinitions.toggleLineHistoryCommand, new ToggleFlagAction(blameModel, gitOptions));
		registerAction(CommandDefinitions.windowHorizontalLayoutCommand, new HorizontalLayoutAction(blamePanel, true));
		registerAction(CommandDefinitions.windowVerticalLayoutCommand, new HorizontalLayoutAction(blamePanel, false));
	}

	/**
	 * Registers this group's actions with commands under actionId.
	 */
	public final void addAction(final ActionId actionId) {
		commands.register(getActions(), actionId);
	}

	/**
	 * Lays out open, back, forward and log, then a separator, then the four perspective commands,
	 * filling them from getActions(). toolBar is null until this runs, so getToolBar returns null
	 * before then.
	 */
	public Control createToolBar(final Shell parent) {
		final GroupsBuilder groupsBuilder = new GroupsBuilder();
		groupsBuilder.add(CommandDefinitions.openCommand);
		groupsBuilder.add(CommandDefinitions.backCommand);
		groupsBuilder.add(CommandDefinitions.forwardCommand);
		groupsBuilder.add(CommandDefinitions.showLogCommand);
		groupsBuilder.addSeparator(true);
		groupsBuilder.add(CommandDefinitions.perspectiveCommitCommand);
		groupsBuilder.add(CommandDefinitions.perspectiveBlameSimpleCommand);
		groupsBuilder.add(CommandDefinitions.perspectiveBlameOriginCommand);
		groupsBuilder.add(CommandDefinitions.perspectiveOriginsCommand);

		toolBar = WidgetFactory.createToolBar(parent);
		groupsBuilder.fill(new ToolBarBuilder(toolBar, true, true), getActions());

		// The toolbar starts hidden when the toolbar option is disabled.
		toolBar.setVisible(options.getToolBarOption().isEnabled());

		return toolBar;
	}

	public final DiffViewSettings getSettings() {
		return settings;
	}

	/**
	 * Disposes the font currently held by settings.
	 */
	public final void refreshSettings() {
		settings.disposeFont();
	}

	ToolBar getToolBar() {
		return toolBar;
	}
}
