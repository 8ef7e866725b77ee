package com.miratra.dock.gui;

import org.eclipse.swt.SWT;

/** Semantic kinds of text runs, each with its colour and font style. */
public enum StyleType {
	TEXT(-1, SWT.NORMAL),
	NOTE(SWT.COLOR_DARK_GRAY, SWT.NORMAL),
	MESSAGE(-1, SWT.ITALIC);

	/** An SWT system colour, or -1 for the default colour. */
	final int systemColor;
	final int fontStyle;

	StyleType(int systemColor, int fontStyle) {
		this.systemColor = systemColor;
		this.fontStyle = fontStyle;
	}
}
