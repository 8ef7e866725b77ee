package com.miratra.dock.gui;

import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class SwtUtil {
	private SwtUtil() {
	}

	/** Registers a listener of the wheel events over the control. */
	public static void addMouseWheelListener(@NotNull Control control, @NotNull MouseWheelListener listener) {
		control.addMouseWheelListener(listener);
	}
}
