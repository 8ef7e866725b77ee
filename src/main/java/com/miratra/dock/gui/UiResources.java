/*
 * Keeps one lazily made set of fonts and colours for the default display. getInstance builds it on
 * the first call: derive bases a bold label font and an info font one point smaller on the system
 * font. Colours are made on first request and cached per ThemeColor. dispose releases the two
 * derived fonts and clears the instance, so the next getInstance builds a new set.
 */
package com.miratra.dock.gui;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** The shared fonts and colours of the UI (the theme), made once per display and released by {@link #dispose()}. */
public final class UiResources {
	/**
	 * Guarded by the class lock that getInstance and dispose both take, so concurrent first calls
	 * build only one set.
	 */
	private static UiResources instance;

	private final Display display;
	private final Font labelFont;
	private final Font infoFont;
	private final Map<ThemeColor, Color> colors = new EnumMap<>(ThemeColor.class);

	private UiResources(Display display) {
		this.display = display;
		labelFont = derive(SWT.BOLD, 0);
		infoFont = derive(SWT.NORMAL, -1);
	}

	public static synchronized UiResources getInstance() {
		if (instance == null) {
			instance = new UiResources(Display.getDefault());
		}
		return instance;
	}

	public static synchronized void dispose() {
		if (instance != null) {
			instance.labelFont.dispose();
			instance.infoFont.dispose();
			instance = null;
		}
	}

	/**
	 * Changes every FontData entry of the system font, then makes one Font from all of them. The
	 * height is clamped to at least 1: a height of 9 with delta -1 gives 8, and a height of 1 with
	 * delta -1 stays 1.
	 */
	private Font derive(int style, int heightDelta) {
		final FontData[] data = display.getSystemFont().getFontData();
		for (FontData fontData : data) {
			fontData.setStyle(style);
			fontData.setHeight(Math.max(1, fontData.getHeight() + heightDelta));
		}
		return new Font(display, data);
	}

	public Font getTextFont() {
		return display.getSystemFont();
	}

	public Font getLabelFont() {
		return labelFont;
	}

	/** The font of informational text. */
	public Font getInfoFont() {
		return infoFont;
	}

	public Font getInfoTextStyle() {
		return getInfoFont();
	}

	/**
	 * Synchronized because the EnumMap cache is not thread-safe. The first call for a colour turns
	 * its rgb into a Color on this display.
	 */
	public synchronized Color getColor(@NotNull ThemeColor color) {
		return colors.computeIfAbsent(color, c -> c.rgb.toColor(display));
	}
}
