package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * An ordered list of command ids and separators that fills a tool bar with the matching registered actions.
 */
final class GroupsBuilder {
	private final List<ActionId> entries = new ArrayList<>();

	void add(@NotNull final ActionId commandId) {
		entries.add(commandId);
	}

	/**
	 * @param visible whether the new group is set apart by a separator line
	 */
	void addSeparator(final boolean visible) {
		if (visible) {
			entries.add(null);
		}
	}

	/**
	 * Commands without a registered action are skipped, and so are separators that would start, end or double up.
	 */
	void fill(@NotNull final ToolBarBuilder target, @NotNull final ActionMap actions) {
		boolean added = false;
		boolean separatorPending = false;
		for (final ActionId id : entries) {
			final Action action = id != null ? actions.getAction(id) : null;
			if (id == null) {
				separatorPending = added;
			} else if (action != null) {
				if (separatorPending) {
					target.addSeparator();
					separatorPending = false;
				}
				target.add(action);
				added = true;
			}
		}
	}
}
