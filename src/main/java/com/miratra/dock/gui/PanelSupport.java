package com.miratra.dock.gui;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

final class PanelSupport {
	private PanelSupport() {
	}

	/** Lays out and repaints the dock root after its items' visibility changed. */
	static void update(@NotNull Composite rootPanel) {
		rootPanel.layout(true, true);
		rootPanel.redraw();
	}
}
