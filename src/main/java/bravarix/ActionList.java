package bravarix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The ids of a group of commands in the order they were declared.
 */
public final class ActionList {
	private final List<ActionId> ids = new ArrayList<>();

	public void add(@NotNull final ActionId actionId) {
		ids.add(actionId);
	}

	@NotNull
	public List<ActionId> getIds() {
		return Collections.unmodifiableList(ids);
	}
}
