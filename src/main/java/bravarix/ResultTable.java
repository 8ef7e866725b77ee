/*
 * Wraps an SWT Table in its own Composite, whose layout fills its client area with the table and
 * reports a preferred size. Columns and widths are collected first. buildColumns then creates the
 * table, hooks owner drawing that asks each ColumnRenderer for an icon and styled text, and calls
 * refresh. The rows list is the model: refresh sorts it by the sort keys and stores row i as the
 * data of item i, so table and row indices match, which setSelection and getSelection rely on.
 * setDimensions, setSelection and getSelection need buildColumns to have run first.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import com.miratra.dock.gui.Cell;
import com.miratra.dock.gui.StateStore;
import com.miratra.dock.gui.StyledTextBuilder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table of row objects with owner-drawn columns ({@link ColumnRenderer}), sorted by its sort keys. Declare the
 * columns, then buildColumns() creates the table.
 */
public class ResultTable {
	/**
	 * Pixels left before the icon and again between the icon and the text.
	 */
	private static final int ICON_GAP = 3;

	private final boolean headerVisible;
	private final Composite container;
	private final List<ColumnRenderer> columns = new ArrayList<>();
	/**
	 * Parallel to columns by index; a column declared invisible is stored with width 0.
	 */
	private final List<Integer> widths = new ArrayList<>();
	/**
	 * Kept in display order; refresh re-sorts it in place.
	 */
	private final List<Object> rows = new ArrayList<>();
	/**
	 * The first key gives the primary order, later keys only break ties.
	 */
	private final List<SortKey> sortKeys = new ArrayList<>();
	private boolean multiSelect;
	private boolean sortable = true;
	/**
	 * When set, the container's layout reports this instead of the table's computed size.
	 */
	private Point preferredSize;
	private String emptyText;
	private Action defaultAction;
	private SelectionListener selectionListener;
	private Table table;

	public ResultTable(final boolean headerVisible, @NotNull final Composite parent) {
		this.headerVisible = headerVisible;
		container = new Composite(parent, SWT.NONE);
		container.setLayout(new Layout() {
			@Override
			protected Point computeSize(final Composite composite, final int wHint, final int hHint, final boolean flushCache) {
				// preferredSize wins; it is null only if unset, and then the 100x100 fallback
				// applies until the table exists. A hint replaces its dimension: wHint 300 with a
				// preferred size of (200, 150) gives (300, 150).
				final Point size = preferredSize != null || table == null ? preferredSize : table.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
				return size != null ? new Point(wHint != SWT.DEFAULT ? wHint : size.x, hHint != SWT.DEFAULT ? hHint : size.y) : new Point(100, 100);
			}

			@Override
			protected void layout(final Composite composite, final boolean flushCache) {
				if (table != null) {
					table.setBounds(composite.getClientArea());
				}
			}
		});
	}

	public void setMultiSelect(final boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	/**
	 * Whether a click on a column header sorts by that column.
	 */
	public void setSortable(final boolean sortable) {
		this.sortable = sortable;
	}

	public void addColumn(@NotNull final ColumnRenderer column, final boolean visible, final int width) {
		columns.add(column);
		// A hidden column keeps its slot with zero width, so renderer indices still match the
		// column index that paint receives.
		widths.add(visible ? width : 0);
	}

	/**
	 * Creates the table with the declared columns.
	 */
	public void buildColumns() {
		// multiSelect is read only here, so setMultiSelect must be called before this.
		table = new Table(container, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL | (multiSelect ? SWT.MULTI : SWT.SINGLE));
		table.setHeaderVisible(headerVisible);
		for (int i = 0; i < columns.size(); i++) {
			final ColumnRenderer column = columns.get(i);
			final TableColumn tableColumn = new TableColumn(table, SWT.LEFT);
			tableColumn.setText(column.getTitle());
			tableColumn.setWidth(widths.get(i));
			// The listener captures the renderer, and sorting goes by its title.
			tableColumn.addListener(SWT.Selection, e -> sortBy(column));
		}
		table.addListener(SWT.MeasureItem, this::measure);
		// Clearing FOREGROUND stops the native text drawing, which PaintItem replaces; the
		// selection background is still drawn.
		table.addListener(SWT.EraseItem, e -> e.detail &= ~SWT.FOREGROUND);
		table.addListener(SWT.PaintItem, this::paint);
		table.addListener(SWT.Paint, e -> {
			// Drawn just below the header, only while there are no rows.
			if (rows.isEmpty() && emptyText != null) {
				e.gc.setForeground(table.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
				e.gc.drawText(emptyText, 5, table.getHeaderHeight() + 5, true);
			}
		});
		table.addListener(SWT.Selection, e -> {
			if (selectionListener != null) {
				selectionListener.selectionChanged();
			}
		});
		table.addListener(SWT.DefaultSelection, e -> {
			if (defaultAction != null) {
				defaultAction.run();
			}
		});
		// Creates items for rows and sort keys set before the table existed.
		refresh();
		container.layout(true);
	}

	/**
	 * Asks for room for the given number of rows and the given width.
	 */
	public void setDimensions(final int rowCount, final int width) {
		// Needs the built table. For example, 10 rows of 18 px, a 25 px header and a 1 px border
		// give 180 + 25 + 2 = 207.
		preferredSize = new Point(width, rowCount * table.getItemHeight() + table.getHeaderHeight() + 2 * table.getBorderWidth());
	}

	public void setMinimumSize(@NotNull final Point size) {
		preferredSize = size;
	}

	public void setSortKeys(@NotNull final SortKey[] keys) {
		sortKeys.clear();
		for (final SortKey key : keys) {
			sortKeys.add(key);
		}
		refresh();
	}

	/**
	 * The node of the UI state for this table; the table keeps no state in it yet.
	 */
	public void setStateNode(@NotNull final StateStore node) {
	}

	/**
	 * The text shown while the table has no rows.
	 */
	public void setEmptyText(@Nullable final String emptyText) {
		this.emptyText = emptyText;
	}

	/**
	 * The action a double click or Enter on a row runs.
	 */
	public void setDefaultAction(@Nullable final Action defaultAction) {
		this.defaultAction = defaultAction;
	}

	public void setSelectionListener(@Nullable final SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	public void setRows(@NotNull final Collection<?> newRows) {
		rows.clear();
		rows.addAll(newRows);
		refresh();
	}

	@SuppressWarnings("unchecked")
	@NotNull
	public <T> List<T> getRows() {
		// A copy, so callers can't change the model; the cast is unchecked, so T must fit the
		// rows' real type.
		return (List<T>) new ArrayList<>(rows);
	}

	public void setSelection(@NotNull final Collection<?> selection) {
		final List<Integer> indices = new ArrayList<>();
		for (int i = 0; i < rows.size(); i++) {
			// Goes by the collection's contains, so every row equal to one of its elements is
			// selected.
			if (selection.contains(rows.get(i))) {
				indices.add(i);
			}
		}
		table.setSelection(indices.stream().mapToInt(Integer::intValue).toArray());
	}

	/**
	 * @return the (first) selected row, null when none is selected
	 */
	@Nullable
	public Object getSelection() {
		final int index = table.getSelectionIndex();
		// The bounds check returns null instead of failing when the selection index falls outside
		// rows.
		return index >= 0 && index < rows.size() ? rows.get(index) : null;
	}

	@NotNull
	public Control getControl() {
		return container;
	}

	public Table getTable() {
		return table;
	}

	public boolean isDisposed() {
		return container.isDisposed();
	}

	private void sortBy(final ColumnRenderer column) {
		if (!sortable) {
			return;
		}
		// Clicking the column that is already primary flips its direction: startAtGreatest becomes
		// true only if it was the primary key with false. Any other column starts with false.
		// Example: primary Date false, click Date gives true, click again gives false.
		final boolean startAtGreatest = !sortKeys.isEmpty() && sortKeys.get(0).getColumnTitle().equals(column.getTitle()) && !sortKeys.get(0).isStartAtGreatest();
		// Drops any older key for this title, so it appears once, then puts it in front as the
		// primary key.
		sortKeys.removeIf(key -> key.getColumnTitle().equals(column.getTitle()));
		sortKeys.add(0, new SortKey(column.getTitle(), startAtGreatest));
		refresh();
	}

	/**
	 * Sorts the rows and shows them, keeping the selected rows selected.
	 */
	private void refresh() {
		// Starts with a comparator that calls every pair equal. With no keys, the stable List.sort
		// keeps the current order.
		Comparator<Object> order = (row1, row2) -> 0;
		for (final SortKey key : sortKeys) {
			for (final ColumnRenderer column : columns) {
				if (column.getTitle().equals(key.getColumnTitle())) {
					// A key whose title matches no column adds nothing; two columns sharing a
					// title both add a comparison.
					order = order.thenComparing((row1, row2) -> column.compareValues(row1, row2, key.isStartAtGreatest()));
				}
			}
		}
		rows.sort(order);
		// Before buildColumns only the model is sorted.
		if (table == null) {
			return;
		}
		// Reads the selected rows from the item data before the items are reassigned, because
		// sorting moves rows to other indices.
		final List<Object> selection = new ArrayList<>();
		for (final int index : table.getSelectionIndices()) {
			if (index < table.getItemCount() && table.getItem(index).getData() != null) {
				selection.add(table.getItem(index).getData());
			}
		}
		// Grows or shrinks the item list to the row count, then gives each item its row as data,
		// which paint and measure read.
		table.setItemCount(rows.size());
		for (int i = 0; i < rows.size(); i++) {
			table.getItem(i).setData(rows.get(i));
		}
		setSelection(selection);
		// The listener is told only when fewer rows could be reselected, for example after setRows
		// removed a selected row.
		if (table.getSelectionCount() != selection.size() && selectionListener != null) {
			selectionListener.selectionChanged();
		}
		table.redraw();
	}

	private void measure(final Event event) {
		final TextLayout layout = layoutOf(event);
		// Grows the row to fit the text plus 2 pixels, never below the height already proposed.
		event.height = Math.max(event.height, layout.getBounds().height + 2);
		layout.dispose();
	}

	private void paint(final Event event) {
		final Object row = ((TableItem) event.item).getData();
		if (row == null) {
			return;
		}
		// event.index is the column index, in the same order as columns, since buildColumns made
		// one TableColumn per renderer.
		final ColumnRenderer column = columns.get(event.index);
		int x = event.x + ICON_GAP;
		final Cell icon = column.getIcon(row);
		if (icon != null) {
			icon.paint(x, event.y, event.height, event);
			// The text starts after the icon's width plus another gap.
			x += icon.getWidth() + ICON_GAP;
		}
		final TextLayout layout = layoutOf(event);
		// Centers the text vertically in the row.
		layout.draw(event.gc, x, event.y + (event.height - layout.getBounds().height) / 2);
		// A layout is made for each event and disposed here to free its native resources.
		layout.dispose();
	}

	private TextLayout layoutOf(final Event event) {
		final Object row = ((TableItem) event.item).getData();
		final StyledTextBuilder builder = new StyledTextBuilder();
		if (row != null) {
			columns.get(event.index).render(row, builder);
		}
		// An item without data gives an empty layout.
		return builder.createLayout(table.getDisplay(), table.getFont());
	}
}
