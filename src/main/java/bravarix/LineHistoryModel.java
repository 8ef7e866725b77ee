/*
 * A marker column for line-history rows, where each row is a BlameInfo and not a LineEntry. Every
 * typed hook returns null or false. As a result the column supplies no colours, never reports a
 * row as selectable or on an origin or target side, and gives no origins. The Object overrides
 * only cast to BlameInfo and forward, as BlameHeader's do for LineEntry.
 */
package bravarix;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

class LineHistoryModel extends MarkerColumn {
  final LineHistoryView owner;

  LineHistoryModel(final LineHistoryView owner, final Composite parent, final ColorScheme colorScheme) {
    super(parent, colorScheme);
    this.owner = owner;
  }

  @Override
  public BlameInfo getItem(final int idx, final RowSource tab) {
    // The cast assumes the row source holds BlameInfo rows. Any other row type throws
    // ClassCastException here.
    return (BlameInfo)tab.getRow(idx);
  }

  protected HighlightType rowColor(final BlameInfo info) {
    return null;
  }

  protected HighlightType changeColor(final BlameInfo info) {
    return null;
  }

  protected HighlightType removedColor(final BlameInfo info) {
    return null;
  }

  protected boolean isSelectable(final BlameInfo info) {
    return false;
  }

  protected boolean isOriginSide(final BlameInfo info) {
    return false;
  }

  protected boolean isTargetSide(final BlameInfo info) {
    return false;
  }

  protected List getOrigins(final BlameInfo info) {
    return null;
  }

  @Override
  protected List getOrigins(final Object o) {
    return getOrigins((BlameInfo)o);
  }

  @Override
  protected boolean isTargetSide(final Object o) {
    return isTargetSide((BlameInfo)o);
  }

  @Override
  protected boolean isOriginSide(final Object o) {
    return isOriginSide((BlameInfo)o);
  }

  @Override
  protected boolean isSelectable(final Object o) {
    return isSelectable((BlameInfo)o);
  }

  @Override
  protected HighlightType removedColor(final Object o) {
    return removedColor((BlameInfo)o);
  }

  @Override
  protected HighlightType changeColor(final Object o) {
    return changeColor((BlameInfo)o);
  }

  @Override
  protected HighlightType rowColor(final Object o) {
    return rowColor((BlameInfo)o);
  }
}
