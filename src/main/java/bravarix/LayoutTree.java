package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A horizontal or vertical split of the dock layout; its children are trees and slots. */
public final class LayoutTree extends LayoutNode {
	private final boolean horizontal;
	final List<LayoutNode> children = new ArrayList<>();

	LayoutTree(boolean horizontal) {
		this.horizontal = horizontal;
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	<T extends LayoutNode> T add(T child) {
		child.parent = this;
		children.add(child);
		return child;
	}

	/** Adds a slot holding the item of the given key and remembered size, selected in it or not. */
	public void addItem(@NotNull String key, int width, int height, boolean selected) {
		final LayoutSlot slot = add(new LayoutSlot());
		slot.addItem(key, width, height);
		if (selected) {
			slot.setSelectedKey(key);
		}
	}

	/** Along its own axis the sum of the children's extents, across it the largest. */
	@Override
	public int getExtent(boolean parentHorizontal) {
		int extent = 0;
		for (LayoutNode child : children) {
			final int childExtent = child.getExtent(parentHorizontal);
			extent = parentHorizontal == horizontal ? extent + childExtent : Math.max(extent, childExtent);
		}
		return extent;
	}

	/** Visits the subtree; the root itself is not visited, its panel is the dock's own. */
	@Override
	public void accept(LayoutListener listener) {
		if (parent != null) {
			listener.visitTree(this);
		}
		for (LayoutNode child : children) {
			child.accept(listener);
		}
	}
}
