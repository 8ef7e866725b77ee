package com.miratra.dock.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Sash;
import org.jetbrains.annotations.NotNull;

/**
 * A split panel: lays the added children out along one axis in proportion to their extents, with a sash between
 * two neighbours; dragging a sash sets the extents to the children's new sizes. Other children are left alone.
 */
public class LayoutComposite extends Composite {
	private static final int SASH_SIZE = 4;

	private final int orientation;
	private final boolean smooth;
	private final List<Control> children = new ArrayList<>();
	private final List<Integer> extents = new ArrayList<>();
	private final List<Sash> sashes = new ArrayList<>();

	/** The style holds SWT.HORIZONTAL or SWT.VERTICAL, and SWT.SMOOTH for smooth sashes. */
	public LayoutComposite(@NotNull Composite parent, int style) {
		super(parent, style & ~(SWT.HORIZONTAL | SWT.VERTICAL | SWT.SMOOTH));
		orientation = style & (SWT.HORIZONTAL | SWT.VERTICAL);
		smooth = (style & SWT.SMOOTH) != 0;
		setLayout(new Layout() {
			@Override
			protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
				return computePreferredSize(flushCache);
			}

			@Override
			protected void layout(Composite composite, boolean flushCache) {
				layoutChildren();
			}
		});
	}

	/** SWT.HORIZONTAL or SWT.VERTICAL, like SashForm's. */
	@Override
	public int getOrientation() {
		return orientation;
	}

	private boolean isHorizontal() {
		return (orientation & SWT.HORIZONTAL) != 0;
	}

	/** Adds a child to the split with its extent (its share; 0 = an even share). */
	public void addChild(@NotNull Control child, int extent) {
		dropDisposed();
		if (!children.isEmpty()) {
			final Sash sash = new Sash(this, (isHorizontal() ? SWT.VERTICAL : SWT.HORIZONTAL) | (smooth ? SWT.SMOOTH : SWT.NONE));
			sash.addListener(SWT.Selection, event -> dragSash(sashes.indexOf(sash), event));
			sashes.add(sash);
		}
		children.add(child);
		extents.add(extent);
	}

	/** Lays the children out, so that their sizes are current. */
	public void prepareLayout() {
		layout(false);
	}

	/** The child's current size along the axis. */
	public int getChildSize(@NotNull Control child) {
		final Point size = child.getSize();
		return isHorizontal() ? size.x : size.y;
	}

	private void dropDisposed() {
		for (int i = children.size() - 1; i >= 0; i--) {
			if (children.get(i).isDisposed()) {
				children.remove(i);
				extents.remove(i);
			}
		}
		sashes.removeIf(Sash::isDisposed);
	}

	private Point computePreferredSize(boolean flushCache) {
		dropDisposed();
		int along = SASH_SIZE * sashes.size();
		int across = 0;
		for (Control child : children) {
			final Point size = LayoutUtil.computeSize(child, flushCache);
			along += isHorizontal() ? size.x : size.y;
			across = Math.max(across, isHorizontal() ? size.y : size.x);
		}
		return isHorizontal() ? new Point(along, across) : new Point(across, along);
	}

	private void layoutChildren() {
		dropDisposed();
		final Rectangle area = getClientArea();
		final int length = isHorizontal() ? area.width : area.height;
		final int available = Math.max(0, length - SASH_SIZE * sashes.size());
		int total = 0;
		for (int extent : extents) {
			total += extent;
		}
		int position = 0;
		for (int i = 0; i < children.size(); i++) {
			final int size = i == children.size() - 1 ? length - position
				: total > 0 ? available * extents.get(i) / total : available / children.size();
			place(children.get(i), position, Math.max(0, size), area);
			position += size;
			if (i < sashes.size()) {
				place(sashes.get(i), position, SASH_SIZE, area);
				position += SASH_SIZE;
			}
		}
	}

	private void place(Control control, int position, int size, Rectangle area) {
		if (isHorizontal()) {
			control.setBounds(area.x + position, area.y, size, area.height);
		} else {
			control.setBounds(area.x, area.y + position, area.width, size);
		}
	}

	/** Moves the sash between child i and child i + 1 and keeps all children at their then sizes. */
	private void dragSash(int index, Event event) {
		final Control before = children.get(index);
		final Control after = children.get(index + 1);
		final int start = isHorizontal() ? before.getBounds().x : before.getBounds().y;
		final int both = getChildSize(before) + getChildSize(after);
		final int first = Math.max(0, Math.min(both, (isHorizontal() ? event.x : event.y) - start));
		for (int i = 0; i < children.size(); i++) {
			extents.set(i, getChildSize(children.get(i)));
		}
		extents.set(index, first);
		extents.set(index + 1, both - first);
		layout(false);
	}
}
