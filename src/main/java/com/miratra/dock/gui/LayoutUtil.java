package com.miratra.dock.gui;

import bravarix.CardPanel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.jetbrains.annotations.NotNull;

/** Size hints stored on controls and honoured by the custom layouts. */
public final class LayoutUtil {
	private static final String MINIMUM_SIZE = "miratra.minimumSize";
	private static final String PREFERRED_SIZE = "miratra.preferredSize";

	private LayoutUtil() {
	}

	public static void setMinimumSize(@NotNull Control control, @NotNull Point size) {
		control.setData(MINIMUM_SIZE, size);
	}

	public static void setPreferredSize(@NotNull Control control, @NotNull Point size) {
		control.setData(PREFERRED_SIZE, size);
	}

	/** The stored preferred size, else the computed size. */
	public static Point getPreferredSize(@NotNull Control control) {
		final Point preferred = (Point) control.getData(PREFERRED_SIZE);
		return preferred != null ? new Point(preferred.x, preferred.y) : computeSize(control, false);
	}

	/** The computed size, at least the stored minimum size. */
	public static Point computeSize(@NotNull Control control, boolean flushCache) {
		final Point size = control.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
		final Point minimum = (Point) control.getData(MINIMUM_SIZE);
		if (minimum != null) {
			size.x = Math.max(size.x, minimum.x);
			size.y = Math.max(size.y, minimum.y);
		}
		return size;
	}

	/**
	 * Places the control in the area (x, y, width, height): a filled axis takes the whole extent, otherwise the
	 * preferred extent (at most the area's), centred or at the start.
	 */
	public static void setBounds(@NotNull Control control, int preferredWidth, int preferredHeight, int x, int y, int width, int height,
		boolean horizontalFill, boolean verticalFill, boolean horizontalCenter, boolean verticalCenter) {
		final int w = horizontalFill ? width : Math.min(preferredWidth, width);
		final int h = verticalFill ? height : Math.min(preferredHeight, height);
		control.setBounds(horizontalCenter ? x + (width - w) / 2 : x, verticalCenter ? y + (height - h) / 2 : y, w, h);
	}

	/** Shows the control: selects the tabs and cards that hold it. */
	public static void reveal(@NotNull Control control) {
		for (Control child = control; child.getParent() != null; child = child.getParent()) {
			final Composite parent = child.getParent();
			if (parent instanceof CardPanel) {
				((CardPanel) parent).showCard(child);
			} else if (parent instanceof TabFolder) {
				for (TabItem item : ((TabFolder) parent).getItems()) {
					if (item.getControl() == child) {
						((TabFolder) parent).setSelection(item);
					}
				}
			} else if (parent instanceof CTabFolder) {
				for (CTabItem item : ((CTabFolder) parent).getItems()) {
					if (item.getControl() == child) {
						((CTabFolder) parent).setSelection(item);
					}
				}
			}
		}
	}
}
