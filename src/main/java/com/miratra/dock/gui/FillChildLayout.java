/*
 * A layout that sizes a composite after one child and stretches that child over the whole client
 * area; the composite's other children are not placed.
 */
package com.miratra.dock.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;

/** Gives the whole client area of the composite to one child. */
public final class FillChildLayout extends Layout {
	private final Control child;

	public FillChildLayout(@NotNull Control child) {
		this.child = child;
	}

	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		// The preferred size is the child's own, with the hints passed through and no trim added.
		return child.computeSize(wHint, hHint, flushCache);
	}

	@Override
	protected void layout(Composite composite, boolean flushCache) {
		child.setBounds(composite.getClientArea());
	}
}
