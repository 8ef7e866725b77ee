/*
 * Supplies per-line colours and line spans for LineEntry objects through the ColorSource
 * interface. The colour comes from the BlameHeader's changeType and is resolved through the view's
 * colour scheme. Each entry spans exactly one line.
 */
package bravarix;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

class MenuController implements ColorSource {
  final BlameFileView view;
  private final BlameHeader header;

  public MenuController(BlameFileView view, @NotNull BlameHeader header) {
    this.view = view;
    this.header = header;
  }

  public int startOf(LineEntry lineEntry) {
    return lineEntry.getIndex();
  }

  public int endOf(LineEntry lineEntry) {
    // End is exclusive: an entry at index 4 covers the range 4 to 5.
    return lineEntry.getIndex() + 1;
  }

  public Color lineColor(@NotNull LineEntry lineEntry) {
    final HighlightType changeType = this.header.changeType(lineEntry);
    // No change type means no background colour (null). This matches the header, which leaves such
    // rows uncoloured.
    return changeType != null ? MarkerColumn.getColor(changeType, this.view.colorScheme, false, false) : null;
  }

  public Color highlightColor(@NotNull LineEntry lineEntry) {
    final HighlightType changeType = this.header.changeType(lineEntry);
    // Same lookup as lineColor except the last flag passed to MarkerColumn.getColor is true, which
    // gives the highlight variant.
    return changeType != null ? MarkerColumn.getColor(changeType, this.view.colorScheme, false, true) : null;
  }

  @Override
  public Color getHighlightColor(@NotNull Object o) {
    return highlightColor((LineEntry) o);
  }

  @Override
  public Color getBackgroundColor(@NotNull Object o) {
    return lineColor((LineEntry) o);
  }

  @Override
  public int getEndLine(Object o) {
    return endOf((LineEntry) o);
  }

  @Override
  public int getStartLine(Object o) {
    return startOf((LineEntry) o);
  }
}
