package bravarix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The ids of a group of commands in the order they were declared; the commands Customize offers.
 */
public final class ActionList implements ShortcutStore {
	private final List<ActionId> ids = new ArrayList<>();

	public void add(@NotNull final ActionId actionId) {
		ids.add(actionId);
	}

	@Override
	@NotNull
	public List<ActionId> getActionIds() {
		return Collections.unmodifiableList(ids);
	}
}
