package com.miratra.dock.gui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Composes a menu item text "label\taccelerator"; the label of the current text is kept when no new one is set.
 */
public final class MenuTextBuilder {
	private String label = "";
	private String accelerator = "";

	public void setText(@Nullable final String currentText) {
		final String text = currentText != null ? currentText : "";
		final int tab = text.indexOf('\t');
		label = tab >= 0 ? text.substring(0, tab) : text;
	}

	public void setLabel(@Nullable final String label) {
		if (label != null) {
			this.label = label;
		}
	}

	public void setAccelerator(@NotNull final String accelerator) {
		this.accelerator = accelerator;
	}

	@NotNull
	public String build() {
		return accelerator.isEmpty() ? label : label + '\t' + accelerator;
	}
}
