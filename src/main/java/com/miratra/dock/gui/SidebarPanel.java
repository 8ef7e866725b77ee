package com.miratra.dock.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** The main horizontal split of a window: the side panel and the content. */
public class SidebarPanel extends SplitPane {
	public SidebarPanel(@NotNull Composite parent) {
		super(parent, SWT.HORIZONTAL | SWT.SMOOTH);
	}
}
