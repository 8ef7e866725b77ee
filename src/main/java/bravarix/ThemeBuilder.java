/*
 * Reads the palette once, in forSource, and then serves each colour either as a system colour of
 * the display or by converting a palette entry for that display.
 */
package bravarix;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** Derives the colours of the blame colour scheme from the system palette. */
public final class ThemeBuilder {
	private final PaletteSource palette;
	private final Display display;

	private ThemeBuilder(PaletteSource palette, Display display) {
		this.palette = palette;
		this.display = display;
	}

	@NotNull
	public static ThemeBuilder forSource(@NotNull Supplier<PaletteSource> source, @NotNull Display display) {
		return new ThemeBuilder(source.get(), display);
	}

	/**
	 * Background, selection and link follow the system's list and link colours; foreground, border
	 * and header come from the palette.
	 */
	public Color getBackground() {
		return display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
	}

	public Color getForeground() {
		return palette.getText().toColor(display);
	}

	public Color getSelection() {
		return display.getSystemColor(SWT.COLOR_LIST_SELECTION);
	}

	public Color getBorderColor() {
		return palette.getBorder().toColor(display);
	}

	public Color getHeaderColor() {
		return palette.getHighlight().toColor(display);
	}

	public Color getLinkColor() {
		return display.getSystemColor(SWT.COLOR_LINK_FOREGROUND);
	}
}
