package com.miratra.dock.gui;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

/** Focus helpers that skip disposed controls. */
public final class FocusUtil {
	private FocusUtil() {
	}

	public static void focus(@Nullable Control control) {
		if (control != null && !control.isDisposed()) {
			control.setFocus();
		}
	}

	/** Gives the focus back to the control once the current event (e.g. an action) is done. */
	public static void refocus(@Nullable Control control) {
		if (control != null && !control.isDisposed()) {
			UiThread.asyncExec(() -> focus(control), control);
		}
	}
}
