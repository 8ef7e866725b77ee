/*
 * A blame column over rows of LineEntry objects that decides each row's marker and background
 * colour from the entry's BlameInfo. The base column hands rows over as Object, and each Object
 * hook here casts and forwards to a typed overload, so subclasses can override the typed form. Row
 * colour comes from changeType, which MenuController also calls so both use the same colours.
 * Change and removal colours are always absent.
 */
package bravarix;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

class BlameHeader extends MarkerColumn {
  /**
   * When false, an entry that is only modified (no match kind) gets no colour from changeType.
   */
  boolean showModified;
  private final ColorScheme model;

  public BlameHeader(Composite parent, ColorScheme model) {
    super(parent, model);
    this.model = model;
  }

  @Override
  public LineEntry getItem(int row, RowSource tab) {
    return (LineEntry) tab.getRow(row);
  }

  protected HighlightType rowColor(LineEntry lineEntry) {
    return this.changeType(lineEntry);
  }

  protected HighlightType changeColor(LineEntry lineEntry) {
    return null;
  }

  protected HighlightType removedColor(LineEntry lineEntry) {
    return null;
  }

  protected boolean isSelectable(LineEntry lineEntry) {
    return lineEntry.getInfo().isSelectable();
  }

  @Override
  public Color getBackground(int row, final RowSource tab, boolean lineColored, final boolean commitColored, boolean showId) {
    final Color result = super.getBackground(row, tab, lineColored, commitColored, showId);
    LineEntry lineEntry = (LineEntry) tab.getRow(row);
    // If the base column chose no colour, a highlighted entry still gets the scheme's fallback
    // colour so it stands out. Any colour the base column did choose wins.
    if (result == null && lineEntry != null && lineEntry.getInfo().isHighlighted()) {
      return this.model.getFallbackColor();
    }
    return result;
  }

  protected boolean isOriginSide(LineEntry lineEntry) {
    final BlameInfo info = lineEntry.getInfo();
    // An entry with no info counts as neither origin nor target side. isTargetSide and getOrigins
    // treat it the same way, with false and null.
    return info != null && (info.isOriginStart() || info.isOriginEnd());
  }

  protected boolean isTargetSide(LineEntry lineEntry) {
    final BlameInfo info = lineEntry.getInfo();
    return info != null && (info.isTargetStart() || info.isTargetEnd());
  }

  protected List getOrigins(LineEntry lineEntry) {
    final BlameInfo info = lineEntry.getInfo();
    if (info != null) {
      return info.getOrigins();
    }
    return null;
  }

  final HighlightType changeType(LineEntry line) {
    final MappingKind kind = line.getInfo().getMatchKind();
    if (kind == null) {
      // Without a match kind the only possible colour is ChangeModified. It needs both the entry's
      // modified flag and showModified, and otherwise the row has no colour.
      return line.getInfo().isModified() && this.showModified ? HighlightType.ChangeModified : null;
    }
    if (kind == MappingKind.SIMILARITY) {
      return HighlightType.MatchSimilarity;
    }
    if (kind == MappingKind.IN_PLACE) {
      return HighlightType.MatchInPlace;
    }
    // Only three match kinds are handled. A kind other than SIMILARITY, IN_PLACE or CREATION fails
    // this assertion instead of falling through to a colour.
    Assertions.assertTrue(kind == MappingKind.CREATION);
    return HighlightType.MatchCreation;
  }

  @Override
  protected List getOrigins(Object o) {
    return getOrigins((LineEntry) o);
  }

  @Override
  protected boolean isTargetSide(Object o) {
    return isTargetSide((LineEntry) o);
  }

  @Override
  protected boolean isOriginSide(Object o) {
    return isOriginSide((LineEntry) o);
  }

  @Override
  protected boolean isSelectable(Object o) {
    return isSelectable((LineEntry) o);
  }

  @Override
  protected HighlightType removedColor(Object o) {
    return removedColor((LineEntry) o);
  }

  @Override
  protected HighlightType changeColor(Object o) {
    return changeColor((LineEntry) o);
  }

  @Override
  protected HighlightType rowColor(Object o) {
    return rowColor((LineEntry) o);
  }
}
