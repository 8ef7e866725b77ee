/*
 * Holds an unchecked RGB triple and packs it into one int, which also drives equality and hashing.
 * It can make scaled copies or new SWT colours from that triple.
 */
package com.miratra.dock.gui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.jetbrains.annotations.NotNull;

/** An immutable RGB colour. */
public final class RgbColor {
	public static final RgbColor DEFAULT = new RgbColor(0, 0, 0);

	private final int red;
	private final int green;
	private final int blue;

	public RgbColor(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/** The colour packed as 0xRRGGBB. */
	public int getRgb() {
		// Assumes channels in 0..255, so (80, 170, 80) packs to 0x50AA50.
		return red << 16 | green << 8 | blue;
	}

	/** Multiplies each channel by the factor, limited to 0..255. */
	public static RgbColor scale(@NotNull RgbColor color, double factor) {
		return new RgbColor(scale(color.red, factor), scale(color.green, factor), scale(color.blue, factor));
	}

	private static int scale(int channel, double factor) {
		// Rounds and then clamps, so 230 * 1.2 = 276 becomes 255.
		return Math.max(0, Math.min(255, (int) Math.round(channel * factor)));
	}

	public Color toColor(@NotNull Device device) {
		return new Color(device, red, green, blue);
	}

	@Override
	public boolean equals(Object other) {
		// Compares packed values, so equality agrees with hashCode.
		return other instanceof RgbColor && ((RgbColor) other).getRgb() == getRgb();
	}

	@Override
	public int hashCode() {
		return getRgb();
	}
}
