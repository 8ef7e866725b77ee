/*
 * Shows the lines of a blamed file in a table with per-line blame annotations, hover tooltips and
 * a context menu, and keeps the table in step with a BlameModel. update(model) is the entry point:
 * it compares the model's texts, blame infos and ranges with the values kept from the previous
 * call and then does a full rebuild, an in-place row refresh, or a plain redraw. The rows list
 * built by rebuild is handed to the line table again by refresh, refreshRows and
 * setShowLineNumbers. View snapshots are saved per file revision before a switch and restored once
 * when that revision is shown again.
 */
package bravarix;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.miratra.dock.gui.LayoutUtil;
import com.miratra.dock.gui.ToolTipSupport;
import com.miratra.dock.gui.HyperlinkListener;
import com.miratra.dock.gui.StyledTextBuilder;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BlameFileView extends ViewBase {
    @NotNull
    private static final Logger LOG = LoggerFactory.getLogger("bravarix.blame");
    /**
     * Read once when the class loads; when false, fillTooltip returns before writing anything, so
     * every tooltip stays empty.
     */
    private static final boolean tooltipEnabled = Settings.getBoolean("blame.tooltipEnabled", true);
    /**
     * Read once when the class loads and handed to the ToolTipSupport built in the constructor.
     */
    private static final int maxTooltipWidth = Settings.getInt("blame.maxToolTipWidth", 10, 1000, 400);
    private final BlameHeader header;
    private final MenuController menuController;
    final ColorScheme colorScheme;
    /**
     * View snapshots keyed by revision. update stores the current state under currentFile before
     * switching and removes the new file's entry when restoring, so each snapshot is restored at
     * most once.
     */
    private final Map<FileRevision, ViewSnapshot> expandedLines = new HashMap<>();
    private final ToolTipSupport toolTip;
    /**
     * One LineEntry per blame line, with the list index equal to the row number. rebuild replaces
     * the whole list; refreshRows only swaps the info inside the existing entries.
     */
    private List<LineEntry> rows = new ArrayList<>();
    /**
     * Assigned only in createPanel; the constructor uses it after init to attach the tooltip.
     */
    BlameTable table;
    /**
     * Revision of the model position at the previous update; null before the first update.
     */
    @Nullable
    private FileRevision currentFile;
    /**
     * lastDatas, lastLines, lastModel and lastVersion keep what the previous update saw, and
     * update compares them against the model to choose its path.
     */
    private List<BlameInfo> lastDatas;
    private List<String> lastLines;
    private BlameRanges lastModel;
    /**
     * Id of lastModel when it was stored, or 0 when the model had no ranges.
     */
    private long lastVersion;

    public static BlameFileView create(Composite parent, ColorScheme colorScheme, ViewPreferences preferences) {
        return new BlameFileView(parent, colorScheme, preferences);
    }

    private BlameFileView(Composite parent, ColorScheme colorScheme, ViewPreferences preferences) {
        this.header = new BlameHeader(parent, colorScheme);
        this.colorScheme = colorScheme;
        this.menuController = new MenuController(this, header);

        init(parent, header);

        // Expands the row of each item the selection source reports and applies the change at
        // once. checkNotNull makes a missing selection source fail here, during construction.
        final LineTable lineTable = getLineTable();
        Assertions.checkNotNull(lineTable.getSelectionSource())
            .addListener(item -> {
                final LineEntry lineEntry = (LineEntry) item;
                lineTable.setItemExpanded(lineEntry, true);
                lineTable.applyChanges();
            });

        toolTip = new ToolTipSupport(table, maxTooltipWidth);
        // Maps the pointer's y position to a row. When there is no row or no item there, it
        // returns without setting content; otherwise it builds a new tooltip text on every call.
        toolTip.setTooltipProvider(p -> {
            final Integer row = lineTable.rowAt(p.y, true);
            if (row == null)
                return;

            final LineEntry data = (LineEntry) lineTable.getItem(row);
            if (data == null)
                return;

            final StyledTextBuilder content = new StyledTextBuilder();
            fillTooltip(data, content, preferences);
            toolTip.setContent(content);
        });
        toolTip.setDelay(10000);
    }

    @Override
    @NotNull
    protected ScrollableCanvas createPanel(@NotNull Composite parent, @NotNull LineTable lineTable) {
        // Stores the view in table, which the tooltip setup and every later table call rely on.
        table = new BlameTableView(this, parent, lineTable);
        return table;
    }

    @Override
    protected boolean acceptsItem(@NotNull Object item) {
        // Casts the item to LineEntry, so any other item type throws ClassCastException.
        return hasBlame((LineEntry) item);
    }

    protected boolean hasBlame(@NotNull LineEntry data) {
        final BlameInfo info = data.getInfo();
        // A line counts as blamed when its version has an origin line or when it is blamed on the
        // shown file's own commit. getInfo must not return null here, because the result is
        // dereferenced.
        return info.getOriginal() != null || info.isBlamed();
    }

    public void applyState(HyperlinkListener state) {
        table.addHyperlinkListener(state);
    }

    public void setMenu(@Nullable MenuFiller filler) {
        // A null filler leaves the current menu unchanged. Otherwise each call creates a new Menu
        // on the table and gives its listener the filler.
        if (filler == null)
            return;
        final Menu menu = new Menu(table);
        table.setMenu(menu);
        menu.addMenuListener(new BlameMenuListener(this, menu, filler));
    }

    public void installMenuFiller(@Nullable MenuFiller filler) {
        final LineTable lineTable = getLineTable();
        // The line renderer is installed even when no filler is given; only the menu callback
        // depends on the filler.
        lineTable.setLineRenderer(LineRenderers.forLines(lineTable));

        if (filler == null)
            return;

        lineTable.setMenuCallback((row, column, menuCallback, menu) -> {
            final List<LineEntry> data;
            final Point selection = lineTable.getSelection();
            if (selection.x == selection.y) {
                data = new ArrayList<>(1);
                final LineEntry item = (LineEntry) lineTable.getItem(row);
                if (item != null)
                    data.add(item);
            } else {
                final int lineFrom = lineTable.toIndex(selection.x);
                final int lineTo = lineTable.toIndex(selection.y);
                data = new ArrayList<>(lineTo - lineFrom + 1);
                for (int line = lineFrom; line <= lineTo; ++line) {
                    final LineEntry item = (LineEntry) lineTable.getItem(line);
                    if (item != null)
                        data.add(item);
                }
            }
            // No menu entries are added when no row yielded an item.
            if (data.isEmpty())
                return;

            filler.fillMenu(menu, data);
        });
    }

    public void setShowLineNumbers(boolean showLineNumbers) {
        // Boolean.FALSE is passed when numbers are shown and null when they are hidden. The rows
        // are then cleared and set again so that every line is laid out anew.
        table.setNumberOnLeft(showLineNumbers ? Boolean.FALSE : null);

        final LineTable lineTable = getLineTable();
        lineTable.clearLines();
        lineTable.setRows(rows, menuController);
    }

    public void refresh() {
        // Redraws with the existing rows and infos; update uses this when only the ranges' version
        // id changed.
        final LineTable lineTable = getLineTable();
        lineTable.updateLines();
        lineTable.setRows(rows, menuController);
        refreshLayout();
    }

    public ColorScheme getColorScheme() {
        return colorScheme;
    }

    public void clearExpanded() {
        expandedLines.clear();
    }

    public void setHighlightChanges(boolean highlightChanges) {
        // Writes the flag straight into the header, then redraws so the change shows.
        header.showModified = highlightChanges;
        refresh();
    }

    public void update(BlameModel model) {
        // The snapshot is taken before any field changes, so it is filed under the revision that
        // was shown until now.
        if (isStateSaveEnabled() && currentFile != null) {
            final ViewSnapshot currentState = saveState();
            expandedLines.put(currentFile, currentState);
        }

        // All values are read from the model up front; the branches below compare them with the
        // fields from the previous call.
        final List<String> lines = model.getBlameFileTexts();
        final Revision file = model.getBlameFile();
        final List<BlameInfo> datas = model.getBlameLines();
        final BlameRanges lineRanges = model.getLineRanges();
        final Integer queued = model.getPosition().getLine();

        // A full rebuild happens when the position's revision differs from currentFile, or when
        // infos exist and no infos or ranges were kept before, or when the texts differ by equals.
        // For example, the same revision with texts decoded again under another charset is
        // rebuilt.
        if (!Objects.equals(model.getPosition().getRevision(), currentFile)
                || datas != null && (lastDatas == null || lastModel == null || !Objects.equals(lines, lastLines))) {
            LOG.info("Updating blame view from model (lines changed)");

            // When texts, infos or ranges are missing, the table is emptied and given empty ranges
            // instead of keeping stale rows.
            if (lines == null || datas == null || lineRanges == null) {
                setBusy(false);
                rebuild(new ArrayList<>(), new ArrayList<>(), BlameRanges.empty());
            } else {
                // Read before rebuild, so the reveal check below uses the value from before
                // rebuilding.
                final boolean stateSaveEnabled = isStateSaveEnabled();
                setBusy(true);
                rebuild(lines, datas, lineRanges);

                if (file != null) {
                    // The snapshot for the new revision is taken out of the map, but it is
                    // restored only when the model has no queued line, so an explicit line from
                    // the model wins over the saved state.
                    final ViewSnapshot precedingState = expandedLines.remove(file.getId());

                    if (queued == null && precedingState != null)
                        restoreState(precedingState, true);
                }

                if (!stateSaveEnabled && getLineTable().isShowing()) {
                    LayoutUtil.reveal(getLineTable().getControl());
                }
            }
        } else if (datas != null && (lastDatas != datas || lastModel != lineRanges)) {
            LOG.info("Updating blame view from model (datas changed)");
            refreshRows(datas, lineRanges);
        } else if (lineRanges != null && lastVersion != lineRanges.getId()) {
            LOG.info("Updating blame view from model (data version changed)");
            refresh();
        }
        final Integer currentLine = queued;
        // Moves to the model's line only when the model has one and it differs from the current
        // blame line.
        if (currentLine != null && currentLine != getBlameLine()) {
            setBlameLine(currentLine);
        }
        // Remembered for the next update call; the version becomes 0 when there are no ranges.
        currentFile = model.getPosition().getRevision();
        lastDatas = datas;
        lastLines = lines;
        lastModel = lineRanges;
        lastVersion = lineRanges != null ? lineRanges.getId() : 0;
    }

    private void rebuild(List<String> texts, List<BlameInfo> datas, BlameRanges model) {
        // The row count comes from the infos list, not from the texts list, and each LineEntry
        // gets its own row index.
        this.rows = new ArrayList<>();
        for (int row = 0; row < datas.size(); ++row) {
            final BlameInfo data = datas.get(row);

            final LineEntry entry = new LineEntry(row);
            entry.setInfo(data);
            rows.add(entry);
        }

        final LineTable lineTable = getLineTable();
        lineTable.setLines(texts, rows, null);
        // The blame table gets the infos and ranges it draws the annotation column from.
        table.setData(datas, model);

        lineTable.clearLines();
        lineTable.setRows(rows, menuController);
        refreshLayout();
    }

    private void refreshRows(List<BlameInfo> datas, BlameRanges model) {
        final LineTable lineTable = getLineTable();

        // Rows are updated in place, so the infos list must have exactly one entry per existing
        // row; the assertion enforces that.
        Assertions.check(datas.size() == lineTable.getRowCount());
        for (int row = 0; row < lineTable.getRowCount(); ++row) {
            final LineEntry data = (LineEntry) lineTable.getItem(row);
            data.setInfo(datas.get(row));
        }

        // The rows list object stays the same; only the infos inside the entries changed above.
        table.setData(datas, model);
        lineTable.updateLines();
        lineTable.setRows(rows, menuController);
        refreshLayout();
    }

    private void fillTooltip(LineEntry data, StyledTextBuilder tooltip, ViewPreferences preferences) {
        // The date format is fetched on every call, so a changed preference shows on the next
        // hover.
        final DateFormat dateFormat = preferences.getDateFormat().get();

        final BlameInfo info = data.getInfo();
        final FileVersion lineHistory = info != null ? info.getVersion() : null;
        final CommitSource lineCommit = lineHistory != null ? lineHistory.getNode() : null;
        final CommitSource effectiveCommit = lineHistory != null ? lineHistory.getEffectiveNode() : null;
        // Lines without a version, or versions missing either node, produce no text. The provider
        // still calls setContent with the empty builder.
        if (lineCommit == null || effectiveCommit == null || !tooltipEnabled) {
            return;
        }

        final CommitInfo effectiveInfo = effectiveCommit.getCommitInfo();

        tooltip.setBold(true);
        // The heading always describes the effective node; the line's own node appears only in the
        // merged section below.
        tooltip.append(PersonText.format(effectiveInfo.getId()));
        tooltip.setBold(false);

        final Date authorDate = effectiveInfo.getAuthorDate();
        if (authorDate != null) {
            tooltip.append(" - ");
            tooltip.append(dateFormat.format(authorDate));
        }
        final String name = CommitInfo.authorDisplayName(effectiveInfo);
        if (name != null) {
            tooltip.append(" - ");
            tooltip.append(name);
        }
        tooltip.appendLines(2);

        final CommitSource currentCommit = data.getInfo().getCurrent();
        final FileRevision ethicalCommitId = effectiveCommit.getId();
        final FileRevision lineCommitId = lineHistory.getKind();
        // A file path line is added when the path of the line's revision differs from the path of
        // the shown file's node.
        if (lineCommitId != null && !Objects.equals(lineCommitId.getPath(), currentCommit.getId().getPath())) {
            tooltip.append("File path: ");
            tooltip.setBold(true);
            tooltip.append(PathUtil.toRelativeString(lineCommitId.getPath().getPath()));
            tooltip.setBold(false);
            tooltip.appendLines(2);
        }

        // A merged section is added when the effective node's id differs from the line version's
        // kind.
        if (!Objects.equals(ethicalCommitId, lineCommitId)) {
            final CommitInfo actualInfo = lineCommit.getCommitInfo();

            tooltip.setBold(true);
            tooltip.append("(M)");
            tooltip.setBold(false);
            tooltip.append(" merged through ");
            tooltip.setBold(true);
            tooltip.append(PersonText.format(actualInfo.getId()));
            tooltip.setBold(false);

            final Date actualAuthorDate = actualInfo.getAuthorDate();
            if (actualAuthorDate != null) {
                tooltip.append(" - ");
                tooltip.append(dateFormat.format(actualAuthorDate));
            }
            final String actualName = CommitInfo.authorDisplayName(actualInfo);
            if (actualName != null) {
                tooltip.append(" - ");
                tooltip.append(actualName);
            }
            tooltip.appendLines(2);
        }

        // The replacement note and the added note both need the origin line's node; when it is
        // missing, the note is left out.
        if (lineHistory.isReplacement()) {
            final FileVersion prevLine = lineHistory.getOrigin();
            final CommitSource prevCommit = prevLine != null ? prevLine.getNode() : null;
            if (prevCommit != null) {
                tooltip.setBold(true);
                tooltip.append("(~)");
                tooltip.setBold(false);

                tooltip.append(" line replaces an older line at " + PersonText.format(prevCommit.getCommitId()) + ".");
                tooltip.appendLines(2);
            }
        }

        // isAdded reflects the primary flag set when the info was built.
        if (info.isAdded()) {
            final FileVersion prevLine = lineHistory.getOrigin();
            final CommitSource prevCommit = prevLine != null ? prevLine.getNode() : null;
            if (prevCommit != null) {
                tooltip.setBold(true);
                tooltip.append("(+)");
                tooltip.setBold(false);

                tooltip.append(" line has been added (and is not replacing another line)");
                tooltip.appendLines(2);
            }
        }

        // Blank summaries are left out; other summaries are normalized before they are appended as
        // the last part.
        final String summary = StringUtils.nullIfBlank(effectiveInfo.getMediumSummary());
        if (summary != null) {
            tooltip.append(StringUtils.normalize(summary));
        }
    }
}
