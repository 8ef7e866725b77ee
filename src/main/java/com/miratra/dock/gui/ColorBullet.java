package com.miratra.dock.gui;

import org.jetbrains.annotations.NotNull;

/** A dot in a theme colour, appended to styled text. */
public final class ColorBullet {
	final ThemeColor color;

	public ColorBullet(@NotNull ThemeColor color) {
		this.color = color;
	}
}
