package bravarix;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

class MenuController implements RangeColorProvider {
  final BlameView view;
  private final BlameHeader header;

  public MenuController(BlameView view, @NotNull BlameHeader header) {
    this.view = view;
    this.header = header;
  }

  public int startOf(LineEntry lineEntry) {
    return lineEntry.getLine();
  }

  public int endOf(LineEntry lineEntry) {
    return lineEntry.getLine() + 1;
  }

  public Color lineColor(@NotNull LineEntry lineEntry) {
    final HighlightType changeType = this.header.changeType(lineEntry);
    return changeType != null ? MarkerColumn.getColor(changeType, this.view.model, false, false) : null;
  }

  public Color highlightColor(@NotNull LineEntry lineEntry) {
    final HighlightType changeType = this.header.changeType(lineEntry);
    return changeType != null ? MarkerColumn.getColor(changeType, this.view.model, false, true) : null;
  }

  @Override
  public Color highlightColor(@NotNull Object o) {
    return highlightColor((LineEntry) o);
  }

  @Override
  public Color lineColor(@NotNull Object o) {
    return lineColor((LineEntry) o);
  }

  @Override
  public int endOf(Object o) {
    return endOf((LineEntry) o);
  }

  @Override
  public int startOf(Object o) {
    return startOf((LineEntry) o);
  }
}
