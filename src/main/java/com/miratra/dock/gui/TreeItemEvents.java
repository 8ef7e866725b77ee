package com.miratra.dock.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;

/** Owner-draw helpers for tree items. */
public final class TreeItemEvents {
	private TreeItemEvents() {
	}

	/** Leaves the item's content to the painter; the system still draws background and selection. */
	public static void onEraseItem(Event event) {
		event.detail &= ~SWT.FOREGROUND;
	}

	/** Sets the colour of the content: the selection's text colour on a selected item. */
	public static void onPaintItem(Event event) {
		if ((event.detail & SWT.SELECTED) != 0) {
			event.gc.setForeground(event.display.getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
		}
	}

	/** Whether the event is the gesture that toggles a row: a double click with the first button. */
	public static boolean isToggleClick(Event event) {
		return event.type == SWT.MouseDoubleClick && event.button == 1;
	}
}
