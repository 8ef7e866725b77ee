package com.miratra.dock.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The style of a text run of a {@link StyledTextBuilder}: a foreground colour and a font style. */
public final class TextStyle {
	private final int systemColor;
	@Nullable
	private final RgbColor color;
	private final int fontStyle;

	/** A run in the given SWT system colour (SWT.COLOR_*). */
	public TextStyle(int swtSystemColor) {
		this(swtSystemColor, null, SWT.NORMAL);
	}

	public TextStyle(@NotNull RgbColor color) {
		this(-1, color, SWT.NORMAL);
	}

	public TextStyle(@NotNull StyleType type) {
		this(type.systemColor, null, type.fontStyle);
	}

	private TextStyle(int systemColor, @Nullable RgbColor color, int fontStyle) {
		this.systemColor = systemColor;
		this.color = color;
		this.fontStyle = fontStyle;
	}

	/** The foreground colour, or null for the default one. */
	@Nullable
	Color getForeground(@NotNull Device display) {
		if (color != null) {
			return color.toColor(display);
		}
		return systemColor >= 0 ? display.getSystemColor(systemColor) : null;
	}

	int getFontStyle() {
		return fontStyle;
	}
}
