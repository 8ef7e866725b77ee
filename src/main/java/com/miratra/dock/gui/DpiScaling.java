/*
 * Derives one whole-number zoom factor from the display's horizontal DPI. The three control-based
 * methods each return that same factor for the control's display.
 */
package com.miratra.dock.gui;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** The integer HiDPI factor pixel sizes are multiplied by: 1 at 96 dpi (100 %), 2 at 192 dpi (200 %). */
public final class DpiScaling {
	private DpiScaling() {
	}

	public static int getZoomFactor(@NotNull Display display) {
		// Rounds DPI divided by 96 and never goes below 1: 144 dpi gives 1.5, which rounds to 2,
		// and 120 dpi gives 1.25, which rounds to 1.
		return Math.max(1, Math.round(display.getDPI().x / 96f));
	}

	public static int getScale(@NotNull Control control) {
		return getZoomFactor(control.getDisplay());
	}

	public static int getScaleFactor(@NotNull Control control) {
		return getZoomFactor(control.getDisplay());
	}

	public static int getUnit(@NotNull Control control) {
		return getZoomFactor(control.getDisplay());
	}
}
