/*
 * Reads widget colours from the default display's system palette on each call and converts them to
 * RgbColor. Highlight, border and text map to the light shadow, normal shadow and foreground
 * widget colours.
 */
package bravarix;

import com.miratra.dock.gui.RgbColor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The colours of the current system palette.
 */
public final class PaletteSource {
	@NotNull
	public RgbColor getHighlight() {
		return color(SWT.COLOR_WIDGET_LIGHT_SHADOW);
	}

	@NotNull
	public RgbColor getBorder() {
		return color(SWT.COLOR_WIDGET_NORMAL_SHADOW);
	}

	@NotNull
	public RgbColor getText() {
		return color(SWT.COLOR_WIDGET_FOREGROUND);
	}

	private static RgbColor color(final int systemColor) {
		// Only the RGB values are kept, so no SWT Color leaves this class.
		final RGB rgb = Display.getDefault().getSystemColor(systemColor).getRGB();
		return new RgbColor(rgb.red, rgb.green, rgb.blue);
	}
}
