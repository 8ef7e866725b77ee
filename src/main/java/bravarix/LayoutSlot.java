/*
 * Holds the items of one tab stack in insertion order, each pointing back to this slot; the
 * selection is remembered by key rather than by item, and setSelectedKey accepts any key.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A tab stack of the dock layout; it remembers its selected item. */
public final class LayoutSlot extends LayoutNode {
	final List<LayoutItem> items = new ArrayList<>();
	@Nullable
	private String selectedKey;

	LayoutItem addItem(@NotNull String key, int width, int height) {
		final LayoutItem item = new LayoutItem(key, this, width, height);
		items.add(item);
		return item;
	}

	@Nullable
	public String getSelectedKey() {
		return selectedKey;
	}

	public void setSelectedKey(@Nullable String selectedKey) {
		this.selectedKey = selectedKey;
	}

	/** The largest remembered size of the visible items. */
	@Override
	public int getExtent(boolean parentHorizontal) {
		// Hidden items are skipped, and with none visible the extent is 0; e.g. visible widths 120
		// and 80 under a horizontal parent give 120.
		int extent = 0;
		for (LayoutItem item : items) {
			if (item.isVisible()) {
				extent = Math.max(extent, parentHorizontal ? item.getWidth() : item.getHeight());
			}
		}
		return extent;
	}

	@Override
	public void accept(LayoutListener listener) {
		listener.visitSlot(this);
		for (LayoutItem item : items) {
			listener.visitItem(item);
		}
	}
}
