package bravarix;

import org.eclipse.swt.graphics.Color;

/** Per-row line range and colours handed to a LineTable (null = no colour). */
public interface ColorSource {
	int getStartLine(Object row);

	int getEndLine(Object row);

	Color getBackgroundColor(Object row);

	Color getHighlightColor(Object row);
}
