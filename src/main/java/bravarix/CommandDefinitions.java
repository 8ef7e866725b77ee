/*
 * Declares the main window's commands: each static ActionId is paired with its menu label in the
 * constructor. Each declare call creates the action in one registry and records its id in
 * declaration order. After the last declaration, the Customize action is registered with the same
 * list and registry. getActionMap hands out the registry and getIds the ordered ids. register
 * copies one action from another action map into a separate map of exposed actions.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The main window's command catalogue: the command ids with their menu labels, declared in one registry. None of
 * these commands has a default key stroke; users can assign them with Customize.
 */
public final class CommandDefinitions {
	/**
	 * The ids are static, so code elsewhere can refer to a command without an instance; each one
	 * gets its label in the constructor.
	 */
	public static final ActionId openCommand = ActionId.of("open");
	public static final ActionId exitCommand = ActionId.of("exit");
	public static final ActionId searchFileCommand = ActionId.of("search-file");
	public static final ActionId backCommand = ActionId.of("navigate-back");
	public static final ActionId forwardCommand = ActionId.of("navigate-forward");
	public static final ActionId previousChangeCommand = ActionId.of("previous-change");
	public static final ActionId nextChangeCommand = ActionId.of("next-change");
	public static final ActionId showLogCommand = ActionId.of("show-log");
	public static final ActionId toggleLineHistoryCommand = ActionId.of("line-history");
	public static final ActionId followRenamesCommand = ActionId.of("follow-renames");
	public static final ActionId extendLineToBlockCommand = ActionId.of("extend-line-to-block");
	public static final ActionId optimizeCreationOriginsCommand = ActionId.of("optimize-creation-origins");
	public static final ActionId ignoreWhitespaceOnlyChangesCommand = ActionId.of("ignore-whitespace-only-changes");
	public static final ActionId showLineNumbersCommand = ActionId.of("show-line-numbers");
	public static final ActionId highlightBlameChangesCommand = ActionId.of("highlight-blame-changes");
	public static final ActionId highlightOriginChangesCommand = ActionId.of("highlight-origin-changes");
	public static final ActionId setEncodingCommand = ActionId.of("set-encoding");
	public static final ActionId viewToolbarCommand = ActionId.of("view-toolbar");
	public static final ActionId windowHorizontalLayoutCommand = ActionId.of("window-horizontal-layout");
	public static final ActionId windowVerticalLayoutCommand = ActionId.of("window-vertical-layout");
	public static final ActionId resetInlineHelpCommand = ActionId.of("reset-inline-help");
	public static final ActionId perspectiveCommitCommand = ActionId.of("perspective-commit");
	public static final ActionId perspectiveBlameSimpleCommand = ActionId.of("perspective-blame");
	public static final ActionId perspectiveBlameOriginCommand = ActionId.of("perspective-blame-origins");
	public static final ActionId perspectiveOriginsCommand = ActionId.of("perspective-origins");
	public static final ActionId preferencesCommand = ActionId.of("preferences");
	public static final ActionId registerCommand = ActionId.of("register");
	public static final ActionId sendFeedbackCommand = ActionId.of("send-feedback");
	public static final ActionId contactSupportCommand = ActionId.of("contact-support");

	/**
	 * Holds the actions created by declare and by CustomizeAction.
	 */
	private final ActionRegistry registry = new ActionRegistry();
	/**
	 * Command ids in declaration order; getIds returns this list itself, not a copy.
	 */
	private final ActionList ids = new ActionList();
	/**
	 * Filled only by register.
	 */
	private final ActionMap exposedActions = new ActionMap();

	public CommandDefinitions() {
		// The order of these calls is the order of getIds; moving a line moves that command in the
		// list.
		declare(openCommand, "Open...");
		declare(exitCommand, "Exit");
		declare(searchFileCommand, "Search File...");
		declare(backCommand, "Back");
		declare(forwardCommand, "Forward");
		declare(previousChangeCommand, "Previous Change");
		declare(nextChangeCommand, "Next Change");
		declare(showLogCommand, "Show Log");
		declare(toggleLineHistoryCommand, "Line History");
		declare(followRenamesCommand, "Follow Renames");
		declare(extendLineToBlockCommand, "Extend Lines to Blocks");
		declare(optimizeCreationOriginsCommand, "Optimize Creation Origins");
		declare(ignoreWhitespaceOnlyChangesCommand, "Ignore Whitespace-only Changes");
		declare(showLineNumbersCommand, "Show Line Numbers");
		declare(highlightBlameChangesCommand, "Highlight Blame Changes");
		declare(highlightOriginChangesCommand, "Highlight Origin Changes");
		declare(setEncodingCommand, "Set Encoding...");
		declare(viewToolbarCommand, "Toolbar");
		declare(windowHorizontalLayoutCommand, "Horizontal Layout");
		declare(windowVerticalLayoutCommand, "Vertical Layout");
		declare(resetInlineHelpCommand, "Reset Inline Help");
		declare(perspectiveCommitCommand, "Commit");
		declare(perspectiveBlameSimpleCommand, "Blame");
		declare(perspectiveBlameOriginCommand, "Blame+Origins");
		declare(perspectiveOriginsCommand, "Origins");
		declare(preferencesCommand, "Preferences...");
		declare(registerCommand, "Register...");
		declare(sendFeedbackCommand, "Send Feedback...");
		declare(contactSupportCommand, "Contact Support...");
		// Comes last, so the Customize action gets the same list and registry after every command
		// above has been declared.
		CustomizeAction.register(ids, registry);
	}

	private void declare(final ActionId id, final String label) {
		// Creates each command from its id and label, adding it to both the id list and the
		// registry.
		EditorActions.createAction(ids, registry, id, label);
	}

	@NotNull
	public ActionRegistry getActionMap() {
		// The registry built by the constructor, returned as is.
		return registry;
	}

	/**
	 * The ids of all commands, in the order they were declared.
	 */
	@NotNull
	public ActionList getIds() {
		return ids;
	}

	/**
	 * Exposes a command of one group to the others.
	 */
	public void register(@NotNull final ActionMap actions, @NotNull final ActionId actionId) {
		// Looks up the action under the id in the given map and adds it to the exposed map; the
		// given map itself is not changed here.
		exposedActions.register(actions.requireAction(actionId));
	}
}
