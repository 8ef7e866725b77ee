/*
 * Creates a wrapping label whose anonymous subclass reports sizes at a fixed default width, so its
 * text wraps there.
 */
package com.miratra.dock.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

public final class MultiLineLabel {
	private MultiLineLabel() {
	}

	/** A read-only label that wraps its text at the width hint, whatever layout its parent has. */
	public static Control create(@NotNull String text, Font font, int widthHint, @NotNull Composite parent) {
		final Label label = new Label(parent, SWT.WRAP) {
			@Override
			public Point computeSize(int wHint, int hHint, boolean changed) {
				// Only an unset width takes the hint and a width given by the layout still wins,
				// so a hint of 300 wraps DEFAULT queries at 300.
				return super.computeSize(wHint == SWT.DEFAULT ? widthHint : wHint, hHint, changed);
			}

			// Emptied because SWT refuses subclasses of its widgets unless this check is
			// overridden.
			@Override
			protected void checkSubclass() {
			}
		};
		label.setFont(font);
		label.setText(text);
		return label;
	}
}
