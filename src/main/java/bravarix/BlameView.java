/*
 * Shows the origin lines of a blame in a LineTable, using a BlameTableModel for the marker columns
 * and a BlameColorProvider for the row colors. updateFromModel reads the OriginView from a
 * BlameModel and reloads the table when the view instance or its version changes. It then may
 * scroll the matched block into view beside the parent file view. refresh rebuilds the rows from
 * the stored originView, so both model updates and setHighlightChanges end in it.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public class BlameView extends ViewBase {
    private static final Logger log = LoggerFactory.create("bravarix.blame");
    private final BlameColorProvider blameColors;
    private final BlameTableModel tableModel;
    private long lastDataVersion;
    private FileRevision oldPath;
    private OriginView originView;

    public BlameView(Composite control, final ColorScheme config) {
        tableModel = new BlameTableModel(control, config);
        blameColors = new BlameColorProvider(config);
        init(control, tableModel);
        LineTable table = getLineTable();
        table.setEditable(false);
        // Selections reported by the table's selection source are applied back to the table, and
        // its selection display is then redrawn.
        Assertions.notNull(table.getSelectionSource()).onSelect(selection -> {
            table.select(selection, true);
            table.updateSelection();
        });
    }

    @Override
    protected @NotNull ScrollableCanvas createPanel(@NotNull Composite control, @NotNull LineTable table) {
        return new LineRow(control, table);
    }

    protected boolean canSelect(@NotNull OriginLine object) {
        return OriginLine.hasChanges(object);
    }

    public void setHighlightChanges(boolean highlightChanges) {
        tableModel.setHighlightChanges(highlightChanges);
        refresh();
    }

    public void refresh() {
        LineTable table = getLineTable();
        table.clear();
        // With no origin view the table receives null rows.
        table.setRows(originView != null ? originView.getLines() : null, blameColors);
        updateSelection();
    }

    public final void setBusy(boolean busy) {
        getLineTable().setShowLineNumbers(busy);
    }

    public void updateFromModel(BlameModel model, BlameFileView parent) {
        // A disposed view ignores updates entirely, including the version bookkeeping at the end.
        if (isDisposed()) {
            return;
        }
        CompareFile originContents = model.getOriginContents();
        List<String> oldLines = originContents != null ? originContents.getLeftLines() : null;
        OriginView view = model.getOriginView();
        List<OriginLine> lines = view != null ? view.getLines() : null;
        Mapping match = view != null ? view.getMapping() : null;
        FileRevision viewCommit = view != null ? view.getSource().getId() : null;
        // Compares by identity, so a new OriginView instance counts as changed even if its data is
        // equal. The version check below is then skipped, but the version is still recorded at the
        // end.
        boolean changed = view != this.originView;
        if (changed) {
            log.info("Updating origin view from model (view commit changed)");
            this.originView = view;
            oldPath = viewCommit;
            LineTable table = getLineTable();
            // Origin text is shown only when both the old lines and the mapped lines exist.
            // Otherwise the table gets empty lists and the origin column is hidden.
            if (oldLines != null && lines != null) {
                table.setOriginVisible(true);
                table.setLines(oldLines, lines, null);
            } else {
                table.setOriginVisible(false);
                table.setLines(new ArrayList<>(), new ArrayList<>(), null);
            }
            refresh();
        } else if (view != null) {
            // Same view instance: reload only when its version differs from the one stored by the
            // last update. Equal versions return before any scrolling.
            if (lastDataVersion != view.getVersion()) {
                log.info("Updating origin view from model (datas changed)");
                LineTable table = getLineTable();
                table.setUpdating(false);
                refresh();
            } else {
                // no change
                return;
            }
        } else {
            return; // no change
        }
        // Scrolls only when the model's position equals its match position. Objects.equals also
        // treats two nulls as equal.
        if (match != null && Objects.equals(model.getPosition(), model.getMatchPosition())) {
            revealBlock(parent, match);
        }
        // Stored last so the next call can detect data changes; with no view it is reset to 0.
        lastDataVersion = view != null ? view.getVersion() : 0;
    }

    public void highlightSelection(BlameModel model, BlameFileView parent) {
        OriginView view = model.getOriginView();
        Mapping match = view != null ? view.getMapping() : null;
        if (match == null) {
            return;
        }
        revealBlock(parent, match);
    }

    private void revealBlock(BlameFileView parent, Mapping match) {
        // The from side indexes the parent's lines and the to side this view's lines. Either index
        // out of range leaves the scroll untouched; for example, from 12 with a 10-line parent
        // returns.
        int lineIndex = match.getFrom().getPosition();
        int originIndex = match.getTo().getPosition();
        if (lineIndex < 0 || lineIndex >= parent.getLineCount()) {
            return;
        }
        if (originIndex < 0 || originIndex >= getLineCount()) {
            return;
        }
        revealLine(originIndex, parent.getRows(), lineIndex);
    }

    @Override
    protected boolean acceptsItem(@NotNull Object object) {
        return canSelect((OriginLine) object);
    }
}
