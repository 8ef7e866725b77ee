/*
 * Registers an action for each command the two tool bars show, then builds each bar from an
 * ordered command list. The blame bar groups open, then back and forward, then line numbers and
 * blame highlighting, separated by separators. The origin bar has origin highlighting alone. Both
 * bars take their actions from the registrations made in the constructor.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The tool bars of the blame pane (open, back, forward and the blame view options) and of the origin pane.
 */
final class MainToolBar extends ActionGroup {
	/**
	 * One group id shared by every instance of this class.
	 */
	private static final ActionGroupId groupId = new ActionGroupId();

	MainToolBar(@Nullable final MenuAction openAction, @NotNull final CommandDefinitions commands, @NotNull final KeyStrokeMappingStore keyStrokeMappings,
	            @NotNull final BlameFileView blameView, @NotNull final BlameView originView, @NotNull final NavigationHistory history,
	            @NotNull final BlamePanel panel, @NotNull final Application context) {
		super(commands.getActionMap(), groupId, keyStrokeMappings);

		// Without an open action, no action is registered for the open command, although the blame
		// bar still lists that command.
		if (openAction != null) {
			registerAction(CommandDefinitions.openCommand, openAction);
		}
		registerAction(CommandDefinitions.backCommand, history.getBackAction());
		registerAction(CommandDefinitions.forwardCommand, history.getForwardAction());
		registerAction(CommandDefinitions.showLineNumbersCommand, new ShowLineNumbersAction(panel));
		registerAction(CommandDefinitions.highlightBlameChangesCommand, new HighlightBlameAction(panel));
		registerAction(CommandDefinitions.highlightOriginChangesCommand, new HighlightOriginAction(panel));
	}

	@NotNull
	Control createBlameToolBar(@NotNull final Composite parent) {
		final GroupsBuilder groups = new GroupsBuilder();
		groups.add(CommandDefinitions.openCommand);
		groups.addSeparator(true);
		groups.add(CommandDefinitions.backCommand);
		groups.add(CommandDefinitions.forwardCommand);
		groups.addSeparator(true);
		groups.add(CommandDefinitions.showLineNumbersCommand);
		groups.add(CommandDefinitions.highlightBlameChangesCommand);
		return fill(groups, parent);
	}

	@NotNull
	Control createOriginToolBar(@NotNull final Composite parent) {
		final GroupsBuilder groups = new GroupsBuilder();
		groups.add(CommandDefinitions.highlightOriginChangesCommand);
		return fill(groups, parent);
	}

	private Control fill(final GroupsBuilder groups, final Composite parent) {
		// A flat tool bar with labels to the right of images, filled from this group's registered
		// actions.
		final ToolBar toolBar = new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
		groups.fill(new ToolBarBuilder(toolBar, true, true), getActions());
		return toolBar;
	}
}
