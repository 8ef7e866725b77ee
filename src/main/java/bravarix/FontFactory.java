package bravarix;

import org.eclipse.swt.graphics.Font;

/** Derives a text font from a base font; the caller disposes the font it gets. */
public interface FontFactory {
	Font createFont(Font base);
}
