/*
 * Supplies row colors and a line span for blame rows through the ColorSource interface. Each
 * Object-typed interface method casts its argument to OriginLine and passes it to a typed helper.
 * Colors come from classifying the row with BlameTableModel.classifyRow and looking the resulting
 * HighlightType up in the ColorScheme through MarkerColumn.getColor; a row with no classification
 * gets null.
 */
package bravarix;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

class BlameColorProvider implements ColorSource {
    private final ColorScheme config;

    public BlameColorProvider(@NotNull ColorScheme config) {
        this.config = config;
    }

    public int getOriginLine(OriginLine object) {
        return object.getLine();
    }

    public int getDisplayLine(OriginLine object) {
        return object.getLine() +1;
    }

    public Color backgroundColor(@NotNull OriginLine object) {
        HighlightType highlightType = BlameTableModel.classifyRow(object);
        return highlightType != null ? MarkerColumn.getColor(highlightType, config, false, false) : null;
    }

    public Color highlightColor(@NotNull OriginLine object) {
        HighlightType highlightType = BlameTableModel.classifyRow(object);
        // Same lookup as backgroundColor; only the last getColor flag differs, true here.
        return highlightType != null ? MarkerColumn.getColor(highlightType, config, false, true) : null;
    }

    @Override
    public Color getHighlightColor(@NotNull Object object) {
        return highlightColor((OriginLine) object);
    }

    @Override
    public Color getBackgroundColor(@NotNull Object object) {
        return backgroundColor((OriginLine) object);
    }

    @Override
    public int getEndLine(Object object) {
        return getDisplayLine((OriginLine) object);
    }

    @Override
    public int getStartLine(Object object) {
        return getOriginLine((OriginLine) object);
    }
}
