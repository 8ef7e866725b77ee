package com.miratra.dock.gui;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** The content composites of dialogs: one column, fields below each other. */
public final class Layouts {
	private Layouts() {
	}

	/** A content composite without margins. */
	public static Composite createComposite(@NotNull Composite parent) {
		final Composite composite = WidgetFactory.createComposite(parent);
		final GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		return composite;
	}

	/** A content composite with the default margins. */
	public static Composite wrap(@NotNull Composite parent) {
		final Composite composite = WidgetFactory.createComposite(parent);
		composite.setLayout(new GridLayout());
		return composite;
	}
}
