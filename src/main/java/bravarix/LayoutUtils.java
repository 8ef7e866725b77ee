package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Operations on the dock layout tree. */
public final class LayoutUtils {
	private LayoutUtils() {
	}

	/** A new, empty, horizontal root. */
	public static LayoutTree createTree() {
		return new LayoutTree(true);
	}

	/**
	 * A copy of the tree without hidden items, empty slots and empty trees, in which each slot selects a visible item.
	 * Every kept node stays at its depth: the dock maps its panels back to the nodes of the original tree.
	 */
	public static LayoutTree normalize(@NotNull LayoutTree tree) {
		final LayoutTree copy = new LayoutTree(tree.isHorizontal());
		copyChildren(tree, copy);
		return copy;
	}

	private static void copyChildren(LayoutTree from, LayoutTree to) {
		for (LayoutNode child : from.children) {
			if (child instanceof LayoutTree) {
				final LayoutTree subtree = new LayoutTree(((LayoutTree) child).isHorizontal());
				copyChildren((LayoutTree) child, subtree);
				if (!subtree.children.isEmpty()) {
					to.add(subtree);
				}
			} else {
				final LayoutSlot slot = copyVisible((LayoutSlot) child);
				if (!slot.items.isEmpty()) {
					to.add(slot);
				}
			}
		}
	}

	private static LayoutSlot copyVisible(LayoutSlot slot) {
		final LayoutSlot copy = new LayoutSlot();
		for (LayoutItem item : slot.items) {
			if (item.isVisible()) {
				copy.addItem(item.getKey(), item.getWidth(), item.getHeight());
				if (item.getKey().equals(slot.getSelectedKey()) || copy.getSelectedKey() == null) {
					copy.setSelectedKey(item.getKey());
				}
			}
		}
		return copy;
	}

	@Nullable
	public static LayoutItem findItem(@NotNull String key, @NotNull LayoutTree tree) {
		for (LayoutNode child : tree.children) {
			final LayoutItem item = child instanceof LayoutTree ? findItem(key, (LayoutTree) child) : findItem(key, (LayoutSlot) child);
			if (item != null) {
				return item;
			}
		}
		return null;
	}

	@Nullable
	private static LayoutItem findItem(String key, LayoutSlot slot) {
		for (LayoutItem item : slot.items) {
			if (item.getKey().equals(key)) {
				return item;
			}
		}
		return null;
	}

	/** Debug text, e.g. {@code H[[a* b] V[[c*]]]}: a split is H or V, a slot is [...], * marks the selected item, - a hidden one. */
	public static String describe(@Nullable LayoutTree tree) {
		if (tree == null) {
			return "null";
		}
		final StringBuilder text = new StringBuilder(tree.isHorizontal() ? "H[" : "V[");
		for (LayoutNode child : tree.children) {
			if (text.charAt(text.length() - 1) != '[') {
				text.append(' ');
			}
			if (child instanceof LayoutTree) {
				text.append(describe((LayoutTree) child));
			} else {
				final LayoutSlot slot = (LayoutSlot) child;
				text.append('[');
				for (LayoutItem item : slot.items) {
					text.append(item == slot.items.get(0) ? "" : " ").append(item.getKey());
					text.append(item.getKey().equals(slot.getSelectedKey()) ? "*" : "").append(item.isVisible() ? "" : "-");
				}
				text.append(']');
			}
		}
		return text.append(']').toString();
	}
}
