package bravarix;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The commands whose key strokes can be customized.
 */
public interface ShortcutStore {
	@NotNull
	List<ActionId> getActionIds();
}
