package com.miratra.dock.gui;

import org.eclipse.swt.graphics.Point;

/** Asked for the tooltip at a hovered point; it shows content through {@link ToolTipSupport#show}. */
@FunctionalInterface
public interface ToolTipProvider {
	void showToolTip(Point location);
}
