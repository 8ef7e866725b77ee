/*
 * Names three fixed theme colours, each holding an RgbColor for package code.
 */
package com.miratra.dock.gui;

/** Semantic colours of the theme. */
public enum ThemeColor {
	NEUTRAL(new RgbColor(160, 160, 160)),
	POSITIVE(new RgbColor(80, 170, 80)),
	WARNING(new RgbColor(230, 150, 40));

	final RgbColor rgb;

	ThemeColor(RgbColor rgb) {
		this.rgb = rgb;
	}
}
