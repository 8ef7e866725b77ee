package bravarix;

import org.jetbrains.annotations.NotNull;

/** A leaf of the dock layout: one view (its key) in a slot, with its visibility and remembered size. */
public final class LayoutItem {
	private final String key;
	final LayoutSlot slot;
	private boolean visible = true;
	private int width;
	private int height;

	LayoutItem(@NotNull String key, @NotNull LayoutSlot slot, int width, int height) {
		this.key = key;
		this.slot = slot;
		this.width = width;
		this.height = height;
	}

	public String getKey() {
		return key;
	}

	public LayoutSlot getSlot() {
		return slot;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
