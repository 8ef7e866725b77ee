/*
 * Shows the lines of a blame model together with their history column. A LineHistoryModel is the
 * marker column and a LineHistoryTable is the panel. update pulls texts, entries and line ranges
 * from a BlameModel and rebuilds the view only when the position or the ranges' id has changed.
 * The last position and version seen are kept so repeated updates with the same model state do
 * nothing.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

import com.miratra.dock.gui.HyperlinkListener;

public class LineHistoryView extends ViewBase {
  private static final Logger LOG = LoggerFactory.getLogger("bravarix.blame");

  final ColorScheme colorScheme;
  private BlameTable table;
  private BlamePosition position;
  /**
   * The id of the BlameRanges last shown. It is compared with the model's current ranges to skip
   * redundant rebuilds.
   */
  private long lastVersion;

  public static LineHistoryView create(final Composite parent, final ColorScheme colorScheme) {
    return new LineHistoryView(parent, colorScheme);
  }

  private LineHistoryView(final Composite parent, final ColorScheme colorScheme) {
    // Constructor is private; create is the only way in.
    this.init(parent, new LineHistoryModel(this, parent, colorScheme));
    this.colorScheme = colorScheme;
  }

  @Override
  protected boolean acceptsItem(final @NotNull Object o) {
    // Filtering is delegated to acceptsRow, so only BlameInfo objects may reach this method.
    return this.acceptsRow((BlameInfo)o);
  }

  @NotNull
  @Override
  protected ScrollableCanvas createPanel(final @NotNull Composite composite, final @NotNull LineTable lineTable) {
    this.table = new LineHistoryTable(this, composite, lineTable);
    return this.table;
  }

  protected boolean acceptsRow(@NotNull final BlameInfo info) {
    // Keeps rows that carry a match kind or are marked modified. Rows with neither are filtered
    // out.
    return info.getMatchKind() != null || info.isModified();
  }

  public void applyState(final HyperlinkListener state) {
    // Relies on createPanel having already run, since that is where table is assigned.
    this.table.addHyperlinkListener(state);
  }

  public void update(final BlameModel model) {
    final BlameRanges blameRanges = model.getLineRanges();
    if (!Objects.equals(model.getPosition(), this.position) || blameRanges == null
        || blameRanges.getId() != this.lastVersion) {
      LOG.debug("Updating line history from model");
      final LineTable lineTable = this.getLineTable();
      final List lineTexts = model.getLineTexts();
      final List lineEntries = model.getLineEntries();
      // If any input is missing the content is hidden and the line table cleared. Position and
      // version are not recorded, so the next update with the same model tries again.
      if (lineTexts == null || lineEntries == null || blameRanges == null) {
        this.setContentVisible(false);
        lineTable.setLines(new ArrayList(), new ArrayList(), null);
        return;
      }
      this.setContentVisible(true);
      // The line table gets its lines before the history table gets its data. Then rows and the
      // view are refreshed, and only after that are position and version stored as up to date.
      lineTable.setLines(lineTexts, lineEntries, null);
      this.table.setData(lineEntries, blameRanges);
      lineTable.refreshRows();
      this.refresh();
      this.position = model.getPosition();
      this.lastVersion = blameRanges.getId();
    }
  }
}
