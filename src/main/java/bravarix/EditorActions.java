/*
 * Declares the editor's action ids and registers groups of them. Each add method calls
 * createAction, which puts the id into an ActionList and declares it with a description in an
 * ActionRegistry, then attaches key strokes through the returned ActionBuilder. Callers choose
 * which groups to add, and the search group adds REPLACE only when replaceEnabled is true.
 */
package bravarix;

import com.miratra.dock.gui.Accelerators;
import com.miratra.dock.gui.ViewActions;
import org.eclipse.swt.SWT;

public final class EditorActions
{
	/**
	 * Each id is made from a fixed string; the add methods below register a subset of them.
	 */
	public static final ActionId UNDO =
			ActionId.of("edit-undo");
	public static final ActionId REDO =
			ActionId.of("edit-redo");
	public static final ActionId CUT =
			ActionId.of("edit-cut");
	public static final ActionId COPY =
			ActionId.of("edit-copy");
	public static final ActionId PASTE =
			ActionId.of("edit-paste");
	public static final ActionId SET_SYNTAX =
			ActionId.of("set-syntax");
	public static final ActionId GOTO_LINE =
			ActionId.of("goto-line");
	public static final ActionId FIND =
			ActionId.of("search-find");
	public static final ActionId FIND_NEXT =
			ActionId.of("search-next");
	public static final ActionId FIND_PREVIOUS =
			ActionId.of("search-previous");
	public static final ActionId REPLACE =
			ActionId.of("search-replace");
	public static final ActionId VIEW_SETTINGS =
			ActionId.of("view-settings");

	public static void addEditActions(
			ActionList actions, ActionRegistry actionRegistry)
	{
		// The edit group registers COPY only, with one key stroke combined with the platform's
		// primary modifier.
		createAction(actions,
				actionRegistry, COPY, EditorTexts.copy())
						.withKeyStroke(Accelerators
								.primaryModifier, 67);
	}

	public static void addSearchActions(ActionList actions,
			boolean replaceEnabled, ActionRegistry actionRegistry)
	{
		createAction(actions,
				actionRegistry, FIND,
				EditorTexts.find()).withKeyStroke(
						Accelerators.primaryModifier, 70);
		createAction(actions,
				actionRegistry, FIND_NEXT,
				EditorTexts.findNext())
						.withKeyStrokes(
								71, Accelerators.primaryModifier,
								SWT.F3, 0);
		// Repeats FIND_NEXT's arguments with SWT.SHIFT added to both modifiers.
		createAction(actions,
				actionRegistry, FIND_PREVIOUS,
				EditorTexts.findPrevious()).withKeyStrokes(71,
						Accelerators.primaryModifier | SWT.SHIFT,
						SWT.F3, SWT.SHIFT);
		if(replaceEnabled)
		{
			createAction(actions,
					actionRegistry, REPLACE,
					EditorTexts.replace())
							.withKeyStroke(
									Accelerators.primaryModifier, 82);
		}
	}

	public static void addGotoActions(ActionList actions,
			ActionRegistry actionRegistry)
	{
		createAction(actions,
				actionRegistry, GOTO_LINE,
				EditorTexts.gotoLine())
						.withKeyStrokes(
								74, SWT.COMMAND, 71, SWT.CTRL);
	}

	public static void addViewActions(ActionList actions,
			ActionRegistry actionRegistry)
	{
		createAction(actions,
				actionRegistry, SET_SYNTAX,
				ViewTexts.setSyntax());
		// ViewActions.addActions receives the same list and registry, called between SET_SYNTAX
		// and VIEW_SETTINGS.
		ViewActions.addActions(actions, actionRegistry);
		createAction(actions,
				actionRegistry, VIEW_SETTINGS,
				ViewTexts.viewSettings());
	}

	/**
	 * Adds the id to actions before declaring it, then returns the builder so callers can chain
	 * key strokes; all four arguments are required.
	 */
	public static ActionBuilder createAction(
			ActionList actions, ActionRegistry actionRegistry,
			ActionId actionId, String description)
	{
		if(actions == null)
		{
			throw new IllegalArgumentException(
				String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		if(actionRegistry == null)
		{
			throw new IllegalArgumentException(
				String.format("Argument %s for @NotNull parameter must not be null", 1));
		}
		if(actionId == null)
		{
			throw new IllegalArgumentException(
				String.format("Argument %s for @NotNull parameter must not be null", 2));
		}
		if(description == null)
		{
			throw new IllegalArgumentException(
				String.format("Argument %s for @NotNull parameter must not be null", 3));
		}
		actions.add(actionId);
		ActionBuilder b = actionRegistry.declare(actionId,
				description);
		if(b == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
		return b;
	}
}
