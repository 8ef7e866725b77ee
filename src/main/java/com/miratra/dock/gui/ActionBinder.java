/*
 * Turns a key press on one control into an action run: a KeyDown listener compares the pressed key
 * with a stored KeyStroke and runs the action if it matches.
 */
package com.miratra.dock.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import bravarix.Action;

/**
 * Binds a key stroke on one control to an action.
 */
public final class ActionBinder {
	private ActionBinder() {
	}

	public static void bind(@NotNull final Action action, @NotNull final KeyStroke keyStroke, @NotNull final Control control) {
		control.addListener(SWT.KeyDown, event -> {
			// KeyStroke.of masks the state bits and upper-cases letters, so pressing 'a' matches a
			// stroke of 'A'; a disabled action lets the key through.
			if (KeyStroke.of(event.stateMask, event.keyCode).equals(keyStroke) && action.isEnabled()) {
				// Clearing doit keeps the control from also handling the key it consumed.
				event.doit = false;
				action.run();
			}
		});
	}
}
