package bravarix;

import org.jetbrains.annotations.Nullable;

/** A node of the dock layout tree: a split ({@link LayoutTree}) or a tab stack ({@link LayoutSlot}). */
public abstract class LayoutNode {
	@Nullable
	LayoutTree parent;

	/** The parent split, null at the root. */
	@Nullable
	public LayoutTree getParent() {
		return parent;
	}

	/** The size along the axis of a parent that is horizontal or not. */
	public abstract int getExtent(boolean parentHorizontal);

	public abstract void accept(LayoutListener listener);
}
