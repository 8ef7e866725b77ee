/*
 * Draws a blame gutter beside a LineTable: for each visible row, the text formatAuthor gives for
 * its commit, move, rename and added-or-changed markers, a short author name, a date label, and
 * optionally the line number on the left or right. updateLayout measures the column widths from
 * the current data with the line table's font, and paint lays columns out with those widths. While
 * painting, segments that lead elsewhere are recorded as HitRegions per line; hitTest reads them
 * back for BlameTableListener, which is installed when the first hyperlink listener is added.
 * Subclasses supply the colors and map line table rows to BlameInfo.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import com.miratra.dock.gui.HyperlinkListener;
import com.miratra.dock.gui.SwtUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

public abstract class BlameTable extends ScrollableCanvas {
  private final LineTable lines;
  /**
   * Read by BlameTableListener on each click; links are only colored and recorded while this list
   * is non-empty.
   */
  final List listeners = new ArrayList();
  /**
   * Hit regions per line. updateLayout resets them, and paint calls begin for each drawn line
   * before adding its regions.
   */
  private final IntMultiMap regions = IntMultiMap.create();
  private List rows;
  private BlameRanges ranges;
  /**
   * null hides line numbers, true draws them before the other columns and false after them.
   */
  private Boolean numberOnLeft;
  private int totalWidth;
  private int numberWidth;
  private int idWidth;
  private int markerWidth;
  private int nameWidth;
  private int dateWidth;

  protected abstract ColorScheme getColors();

  protected abstract BlameInfo rowOf(Object item);

  public BlameTable(@NotNull Composite parent, @NotNull LineTable lines) {
    super(parent);
    this.lines = lines;
    this.rows = new ArrayList();
    this.ranges = BlameRanges.empty();
    // Forwards the wheel to the line table with the count negated.
    SwtUtil.addMouseWheelListener(this, (event) -> {
      lines.scroll(-event.count);
    });
  }

  /**
   * Every width is reset and then recomputed from the current rows and ranges. numberWidth
   * measures the line count as text, so 1234 lines measure "1234". A visible row's marker width is
   * its symbol plus "M" and "r" where they apply, each joined by 3 pixels, and the column gets 10
   * pixels of padding.
   */
  @Override
  public void updateLayout() {
    this.numberWidth = 0;
    this.idWidth = 0;
    this.markerWidth = 0;
    this.nameWidth = 0;
    this.dateWidth = 0;
    GC gc = new GC(this.lines.getDisplay());
    gc.setFont(this.lines.getFont());
    this.numberWidth = gc.stringExtent(String.valueOf(this.lines.getLineCount())).x;
    Iterator iterator = this.ranges.getEntries().iterator();

    while (iterator.hasNext()) {
      CommitInfo info = (CommitInfo) iterator.next();
      if (info != null) {
        this.idWidth = Math.max(this.idWidth, gc.stringExtent(this.formatAuthor(info)).x);
      }
    }

    Iterator textIterator = this.ranges.getAuthorNames().iterator();

    String text;
    while (textIterator.hasNext()) {
      text = (String) textIterator.next();
      this.nameWidth = Math.max(this.nameWidth, gc.stringExtent(text).x);
    }

    textIterator = this.ranges.getDateLabels().iterator();

    while (textIterator.hasNext()) {
      text = (String) textIterator.next();
      this.dateWidth = Math.max(this.dateWidth, gc.stringExtent(text).x);
    }

    iterator = this.rows.iterator();

    while (true) {
      while (iterator.hasNext()) {
        BlameInfo row = (BlameInfo) iterator.next();
        if (row.isVisible()) {
          int width = gc.stringExtent(this.rowSymbol(row)).x;
          if (this.isMoved(row)) {
            if (width > 0) {
              width += 3;
            }

            width += gc.stringExtent("M").x;
          }

          if (this.isRenamed(row)) {
            if (width > 0) {
              width += 3;
            }

            width += gc.stringExtent("r").x;
          }

          if (width > 0) {
            this.markerWidth = Math.max(this.markerWidth, width + 10);
          }
        }
      }

      gc.dispose();
      // Example: id 60, name 40, date 70 and markers 30 give 5 + 60 + 40 + 70 + 20 + 5 + 30 = 230.
      // Shown numbers of width 24 add 34, for 264.
      this.totalWidth = 5 + this.idWidth + this.nameWidth + this.dateWidth + 20 + 5 + this.markerWidth;
      if (this.numberOnLeft != null) {
        this.totalWidth += this.numberWidth + 10;
      }

      // Old regions hold positions from the previous widths, so they are dropped.
      this.regions.reset();
      return;
    }
  }

   @Override
  public int getWidth() {
    return this.totalWidth;
  }

   /**
    * Rows that are not visible still advance x through every column but draw only the highlight
    * and the line number. A segment turns into a link only when listeners exist and the line's
    * version has an effective node other than the row's source. Foreground and background are
    * restored in finally blocks so one row's colors do not carry into the next.
    */
   @Override
  protected void paint(@NotNull Event event) {
    if (!this.rows.isEmpty()) {
      ColorScheme colors = this.getColors();
      boolean showNames = this.ranges.hasAuthors();
      boolean showDates = this.ranges.hasDates();
      event.gc.setFont(this.lines.getFont());
      int firstVisible = this.lines.getFirstVisible();
      int lastVisible = this.lines.getLastVisible();

      for(int line = firstVisible; line <= lastVisible; ++line) {
        Object item = this.lines.getRow(line);
        BlameInfo row = this.rowOf(item);
        if (row != null) {
          Color background = event.gc.getBackground();
          int x = 5;
          int top = this.lines.getRowTop(line);
          boolean visible = row.isVisible();
          if (row.isHighlighted()) {
            event.gc.setBackground(colors.getHighlightColor());
            event.gc.fillRectangle(0, top, this.totalWidth, this.lines.getRowHeight(line, true));
          }

          try {
            GC gc = event.gc;
            if (this.numberOnLeft != null && this.numberOnLeft) {
              String number = String.valueOf(line + 1);
              // Right-aligned within numberWidth, so "7" and "123" end at the same x.
              gc.drawString(number, this.numberWidth - gc.stringExtent(number).x, top);
              x += this.numberWidth + 10;
            }
            {
              this.regions.begin(line);
              FileVersion version = row.getVersion();
              CommitInfo commit = row.getCommit();
              boolean hasListeners = this.listeners.size() > 0;
              Color foreground = gc.getForeground();

              String text;
              if (visible) {
                try {
                  text = commit != null ? this.formatAuthor(commit) : "?";
                  int textWidth = gc.stringExtent(text).x;
                  if (hasListeners && version != null && !Objects.equals(version.getEffectiveNode(), row.getSource()) && text.length() > 0) {
                    gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_LINK_FOREGROUND));
                    this.regions.add(line, new HitRegion(row, version.getOriginatingVersion(), version.getOriginatingRevision(), x, x + textWidth));
                  }

                  // Right-aligned within idWidth.
                  gc.drawString(text, x + this.idWidth - textWidth, top);
                } finally {
                  gc.setForeground(foreground);
                }
              }

              x += this.idWidth + 10;
              // markerX is the next free position in the marker column; each drawn marker advances
              // it by its width plus 3.
              int markerX = x;
              if (visible && this.isMoved(row)) {
                try {
                  int markWidth = gc.stringExtent("M").x;
                  if (hasListeners && version != null && !Objects.equals(version.getEffectiveNode(), row.getSource())) {
                    gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_LINK_FOREGROUND));
                    // The "M" link points at the version itself and its revision, whereas the
                    // first column points at the originating version.
                    this.regions.add(line, new HitRegion(row, version, version.getRevision(), markerX, x + markWidth));
                  }

                  gc.drawString("M", x, top);
                  markerX += markWidth + 3;
                } finally {
                  gc.setForeground(foreground);
                }
              }

              if (visible && this.isRenamed(row)) {
                try {
                  int markWidth = gc.stringExtent("r").x;
                  gc.drawString("r", markerX, top);
                  markerX += markWidth + 3;
                } finally {
                  gc.setForeground(foreground);
                }
              }

              if (visible) {
                String symbol = this.rowSymbol(row);
                if (symbol.length() > 0) {
                  try {
                    int symbolWidth = gc.stringExtent(symbol).x;
                    FileVersion replacedVersion = version != null ? version.getReplacedVersion() : null;
                    Revision replacedRevision = version != null ? version.getReplacedRevision() : null;
                    // The symbol links only when the version has a replaced revision.
                    if (hasListeners && replacedRevision != null) {
                      gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_LINK_FOREGROUND));
                      this.regions.add(line, new HitRegion(row, replacedVersion, replacedRevision, markerX, markerX + symbolWidth));
                    }

                    gc.drawString(symbol, markerX, top);
                  } finally {
                    gc.setForeground(foreground);
                  }
                }
              }

              x += this.markerWidth;
              if (showNames && visible) {
                text = commit != null ? this.ranges.getShortAuthor(commit.getAuthorName()) : "?";
                // A missing short name draws as empty text, while a missing date label draws
                // nothing.
                if (text == null) {
                  text = "";
                }

                gc.drawString(text, x, top);
              }

              x += this.nameWidth + 10;
              if (showDates && visible) {
                text = commit != null ? this.ranges.getDateLabel(commit.getAuthorDate()) : "?";
                if (text != null) {
                  gc.drawString(text, x, top);
                }
              }

              x += this.dateWidth + 10;
            }

            if (this.numberOnLeft != null && !this.numberOnLeft) {
              String number = String.valueOf(line + 1);
              gc.drawString(number, x + this.numberWidth - gc.stringExtent(number).x, top);
            }
          } finally {
            event.gc.setBackground(background);
          }
        }
      }

    }
  }

  /**
   * The mouse listener is installed once, on the first hyperlink listener. The redraw lets rows
   * already shown gain link colors and regions.
   */
  public void addHyperlinkListener(@NotNull HyperlinkListener listener) {
    this.listeners.add(listener);
    if (this.listeners.size() == 1) {
      BlameTableListener mouseListener = new BlameTableListener(this);
      this.addListener(SWT.MouseMove, mouseListener);
      this.addListener(SWT.MouseExit, mouseListener);
      this.addListener(SWT.MouseUp, mouseListener);
      this.redraw();
    }
  }

  public void setNumberOnLeft(Boolean numberOnLeft) {
    this.numberOnLeft = numberOnLeft;
    this.redraw();
  }

  /**
   * Neither lays out nor redraws; the widths stay those of the previous data until updateLayout
   * runs.
   */
  public void setData(@NotNull List rows, @NotNull BlameRanges ranges) {
    this.rows = rows;
    this.ranges = ranges;
  }

  /**
   * True when the version's effective node and its own node are both set and differ.
   */
  private boolean isMoved(BlameInfo row) {
    FileVersion version = row.getVersion();
    if (version == null) {
      return false;
    } else {
      CommitSource effective = version.getEffectiveNode();
      CommitSource node = version.getNode();
      return effective != null && node != null && !Objects.equals(effective, node);
    }
  }

  /**
   * Compares the effective node's path with the row source's path, so the source must be non-null
   * whenever the effective node is.
   */
  private boolean isRenamed(BlameInfo row) {
    FileVersion version = row.getVersion();
    if (version == null) {
      return false;
    } else {
      CommitSource effective = version.getEffectiveNode();
      CommitSource source = row.getSource();
      return effective != null && !Objects.equals(effective.getPath(), source.getPath());
    }
  }

  private String formatAuthor(CommitInfo commit) {
    return PersonText.format(commit.getId());
  }

  @NotNull
  private String rowSymbol(@NotNull BlameInfo row) {
    return row.isAdded() ? "+" : "~";
  }

  /**
   * indexAt gives null outside any row. Otherwise the first region on that line with left <= x <
   * right is returned; for a region from 5 to 40, x = 40 misses.
   */
  Object hitTest(Point point) {
    Integer line = this.lines.indexAt(point.y, true);
    if (line == null) {
      return null;
    } else {
      Iterator iterator = this.regions.get(line).iterator();

      HitRegion region;
      do {
        if (!iterator.hasNext()) {
          return null;
        }

        region = (HitRegion)iterator.next();
      } while(region.left > point.x || point.x >= region.right);

      return region;
    }
  }
}
