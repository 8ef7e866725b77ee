/*
 * Keeps lists of declared column and row kinds plus the placed cells, and installs on the
 * composite a Layout whose size and layout calls come back to this builder. Track sizes are
 * rebuilt on every layout from the declared kinds and the preferred sizes of the cells' controls
 * or nested builders. Any surplus or shortfall of the client area then goes to the growing tracks.
 * Every track counts with one spacing after it, so sums over tracks drop a single trailing
 * spacing.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;

/**
 * Lays out the controls of a composite in a grid: declare columns (growing ones take the extra width) and rows,
 * then put controls, form fields or nested builders of the same composite at (row, column) with optional spans.
 * Without growing columns or rows the last one takes the extra space. The last builder made on a composite is its
 * layout.
 */
public class GridLayoutBuilder {
	/**
	 * Negative kinds are markers, not pixels: sizes() clamps them to zero before cells widen them,
	 * while positive kinds such as GAP and SMALL_GAP are fixed starting sizes in pixels.
	 */
	private static final int NATURAL = -1;
	private static final int GROWING = -2;
	private static final int GAP = 10;
	private static final int SMALL_GAP = 5;

	private final Composite composite;
	private final List<Cell> cells = new ArrayList<>();
	private final List<Integer> columns = new ArrayList<>();
	private final List<Integer> rows = new ArrayList<>();
	private int margin;
	/**
	 * Added after every track by total(), so a cell's extent and the grid size each subtract it
	 * once at the end.
	 */
	private int spacing = 5;

	public GridLayoutBuilder(@NotNull final Composite composite) {
		this.composite = composite;
		composite.setLayout(new Layout() {
			@Override
			protected Point computeSize(final Composite composite, final int wHint, final int hHint, final boolean flushCache) {
				final Point size = GridLayoutBuilder.this.computeSize();
				return new Point(wHint != SWT.DEFAULT ? wHint : size.x, hHint != SWT.DEFAULT ? hHint : size.y);
			}

			@Override
			protected void layout(final Composite composite, final boolean flushCache) {
				// Lays out within the client area, so the composite's trim and borders are left
				// out.
				GridLayoutBuilder.this.layout(composite.getClientArea());
			}
		});
	}

	@NotNull
	public static GridLayoutBuilder create(@NotNull final Composite composite) {
		return new GridLayoutBuilder(composite);
	}

	/**
	 * Starts a new grid: removes all rows, columns and cells.
	 */
	public void reset() {
		cells.clear();
		columns.clear();
		rows.clear();
	}

	public void beginGrid() {
		reset();
	}

	public void setMargins() {
		margin = 5;
	}

	public void removeMargins() {
		margin = 0;
	}

	public void removeSpacing() {
		spacing = 0;
	}

	public int addColumn() {
		columns.add(NATURAL);
		return columns.size() - 1;
	}

	public int nextColumn() {
		return addColumn();
	}

	public void natural() {
		addColumn();
	}

	public void minimal() {
		addColumn();
	}

	public void addFixedColumn() {
		addColumn();
	}

	public int addGrowingColumn() {
		columns.add(GROWING);
		return columns.size() - 1;
	}

	public void addFillColumn() {
		addGrowingColumn();
	}

	public void growing() {
		addGrowingColumn();
	}

	public void filling() {
		addGrowingColumn();
	}

	/**
	 * A fixed GAP-pixel column; addSpacingColumn and addLeftMargin add the same.
	 */
	public void spacing() {
		columns.add(GAP);
	}

	public void addSpacingColumn() {
		spacing();
	}

	public void addLeftMargin() {
		spacing();
	}

	public int getColumnCount() {
		return columns.size();
	}

	/**
	 * Starts a new row and returns its index.
	 */
	public int addRow() {
		return addRow(NATURAL);
	}

	public int nextRow() {
		return addRow();
	}

	/**
	 * The index of the row started last.
	 */
	public int currentRow() {
		// Also counts rows reached only by cells; an empty grid gives 0 rather than -1.
		return Math.max(0, count(false) - 1);
	}

	public int previousRow() {
		return currentRow();
	}

	/**
	 * Adds a row that takes (a share of) the extra height and returns its index.
	 */
	public int addGrowingRow() {
		return addRow(GROWING);
	}

	public void addGap() {
		addRow(GAP);
	}

	public void addSmallGap() {
		addRow(SMALL_GAP);
	}

	/**
	 * Adds a row of the given kind after all rows declared or used so far and returns its index.
	 */
	private int addRow(final int kind) {
		// Starts past every row used so far, padding the declared list with NATURAL rows so the
		// new kind lands at the returned index; e.g. with one declared row and a cell at row 3,
		// rows is padded to four NATURAL entries and the new row gets index 4.
		final int index = count(false);
		while (rows.size() < index) {
			rows.add(NATURAL);
		}
		rows.add(kind);
		return index;
	}

	public void addTopMargin() {
		addGap();
	}

	/**
	 * Adds a row with a horizontal separator line across all columns.
	 */
	public void addSeparator() {
		// The separator's row is added before the columns are counted; it spans every column
		// counted so far, at least one, and fills and grabs only horizontally.
		add(new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL), addRow(), 0, 1, Math.max(1, count(true)), true, false, true, false);
	}

	public void add(@NotNull final Object content, final int row, final int column) {
		add(content, row, column, 1, 1);
	}

	public void add(@NotNull final Object content, final int row, final int column, final int rowSpan, final int columnSpan) {
		add(content, row, column, rowSpan, columnSpan, true, true, false, false);
	}

	public void add(@NotNull final Object content, final int row, final int column, final boolean horizontalFill, final boolean verticalFill, final boolean horizontalGrab, final boolean verticalGrab) {
		add(content, row, column, 1, 1, horizontalFill, verticalFill, horizontalGrab, verticalGrab);
	}

	public void add(@NotNull final Object content, final int row, final int column, final int rowSpan, final int columnSpan, final boolean horizontalFill, final boolean verticalFill, final boolean horizontalGrab, final boolean verticalGrab) {
		final Cell cell = new Cell();
		// A ValidatedField is stored as its control; layout later casts other content to a Control
		// or a nested builder. Spans below one become one.
		cell.content = content instanceof ValidatedField ? ((ValidatedField) content).getControl() : content;
		cell.row = row;
		cell.column = column;
		cell.rowSpan = Math.max(1, rowSpan);
		cell.columnSpan = Math.max(1, columnSpan);
		cell.horizontalFill = horizontalFill;
		cell.verticalFill = verticalFill;
		cell.horizontalGrab = horizontalGrab;
		cell.verticalGrab = verticalGrab;
		cells.add(cell);
		// Re-lays out at once, so each added cell shows without a further call.
		composite.layout(true);
	}

	public void place(@NotNull final Object content, final int row, final int column) {
		add(content, row, column);
	}

	public void place(@NotNull final Object content, final int row, final int column, final int rowSpan, final int columnSpan) {
		add(content, row, column, rowSpan, columnSpan);
	}

	public void place(@NotNull final Object content, final int row, final int column, final boolean horizontalFill, final boolean verticalFill, final boolean horizontalGrab, final boolean verticalGrab) {
		add(content, row, column, horizontalFill, verticalFill, horizontalGrab, verticalGrab);
	}

	public void place(@NotNull final Object content, final int row, final int column, final int rowSpan, final int columnSpan, final boolean horizontalFill, final boolean verticalFill, final boolean horizontalGrab, final boolean verticalGrab) {
		add(content, row, column, rowSpan, columnSpan, horizontalFill, verticalFill, horizontalGrab, verticalGrab);
	}

	@NotNull
	Point computeSize() {
		final int[] widths = sizes(true);
		final int[] heights = sizes(false);
		// The trailing spacing is taken off once and the margin added on both sides; e.g. columns
		// of 50 and 30 with spacing 5 and margin 5 give 55 + 35 - 5 + 10 = 95 wide.
		return new Point(Math.max(0, total(widths) - spacing) + 2 * margin, Math.max(0, total(heights) - spacing) + 2 * margin);
	}

	void layout(@NotNull final Rectangle area) {
		// Track sizes come fresh from sizes() on each layout, then are stretched or shrunk to the
		// area inside the margins.
		final int[] widths = distribute(sizes(true), area.width - 2 * margin, true);
		final int[] heights = distribute(sizes(false), area.height - 2 * margin, false);
		for (final Cell cell : cells) {
			if (cell.isDisposed()) {
				continue;
			}
			final int x = area.x + margin + offset(widths, cell.column);
			final int y = area.y + margin + offset(heights, cell.row);
			// Extent of the spanned tracks minus the trailing spacing; e.g. widths [50, 30] with
			// spacing 5 give a cell in column 1 a width of 90 - 55 - 5 = 30.
			final int width = offset(widths, cell.column + cell.columnSpan) - offset(widths, cell.column) - spacing;
			final int height = offset(heights, cell.row + cell.rowSpan) - offset(heights, cell.row) - spacing;
			final Point size = cell.preferredSize();
			// A cell that does not fill keeps its preferred size, cut down to the extent of its
			// tracks.
			final Rectangle bounds = new Rectangle(x, y, cell.horizontalFill ? width : Math.min(width, size.x), cell.verticalFill ? height : Math.min(height, size.y));
			// A nested builder gets no control of its own; its cells are placed directly inside
			// these bounds.
			if (cell.content instanceof GridLayoutBuilder) {
				((GridLayoutBuilder) cell.content).layout(bounds);
			} else {
				((Control) cell.content).setBounds(bounds);
			}
		}
	}

	/**
	 * The preferred widths of the columns or heights of the rows; a spanning cell widens the first growing track it
	 * spans, else its last one.
	 */
	private int[] sizes(final boolean horizontal) {
		final List<Integer> specs = horizontal ? columns : rows;
		// Sized to every track declared or used, so tracks that only cells reach start at zero.
		final int[] sizes = new int[count(horizontal)];
		for (int i = 0; i < specs.size(); i++) {
			sizes[i] = Math.max(0, specs.get(i));
		}
		for (final Cell cell : cells) {
			if (cell.isDisposed()) {
				continue;
			}
			final int start = horizontal ? cell.column : cell.row;
			final int span = horizontal ? cell.columnSpan : cell.rowSpan;
			final Point size = cell.preferredSize();
			// How far the cell's preferred size exceeds its spanned tracks; e.g. two tracks of 20
			// and 0 with spacing 5 span 25, so a 40-pixel cell adds 15 to one of them. Cells run
			// in list order, so later cells see tracks already widened.
			final int missing = (horizontal ? size.x : size.y) - (total(sizes, start, start + span) - spacing);
			if (missing > 0) {
				int track = start + span - 1;
				for (int i = start; i < start + span; i++) {
					// Cells can reach tracks beyond the declared list, and those count as
					// non-growing.
					if (i < specs.size() && specs.get(i) == GROWING) {
						track = i;
						break;
					}
				}
				sizes[track] += missing;
			}
		}
		return sizes;
	}

	/**
	 * The number of columns or rows declared or used by cells.
	 */
	private int count(final boolean horizontal) {
		int count = horizontal ? columns.size() : rows.size();
		for (final Cell cell : cells) {
			count = Math.max(count, horizontal ? cell.column + cell.columnSpan : cell.row + cell.rowSpan);
		}
		return count;
	}

	private int[] distribute(final int[] sizes, final int available, final boolean horizontal) {
		// Room left after the content's extent; it is negative when the area is too small, and
		// then growing tracks shrink, down to zero.
		final int extra = available - total(sizes) + spacing;
		// An exact fit or an empty grid keeps the preferred sizes.
		if (extra == 0 || sizes.length == 0) {
			return sizes;
		}
		final boolean[] growing = new boolean[sizes.length];
		int growingCount = 0;
		final List<Integer> specs = horizontal ? columns : rows;
		for (int i = 0; i < sizes.length; i++) {
			growing[i] = i < specs.size() && specs.get(i) == GROWING;
		}
		for (final Cell cell : cells) {
			if (horizontal ? cell.horizontalGrab : cell.verticalGrab) {
				// A grabbing cell marks the last track it spans as growing, even if that track was
				// declared NATURAL.
				growing[horizontal ? cell.column + cell.columnSpan - 1 : cell.row + cell.rowSpan - 1] = true;
			}
		}
		for (final boolean grows : growing) {
			growingCount += grows ? 1 : 0;
		}
		if (growingCount == 0) {
			growing[sizes.length - 1] = true;
			growingCount = 1;
		}
		for (int i = 0; i < sizes.length; i++) {
			if (growing[i]) {
				// Integer division drops the remainder; e.g. 10 extra pixels over three growing
				// tracks add 3 to each, leaving 1 pixel unused.
				sizes[i] = Math.max(0, sizes[i] + extra / growingCount);
			}
		}
		return sizes;
	}

	private int total(final int[] sizes) {
		return total(sizes, 0, sizes.length);
	}

	private int total(final int[] sizes, final int from, final int to) {
		int sum = 0;
		for (int i = from; i < to; i++) {
			sum += sizes[i] + spacing;
		}
		return sum;
	}

	private int offset(final int[] sizes, final int index) {
		return total(sizes, 0, Math.min(index, sizes.length));
	}

	private static final class Cell {
		Object content;
		int row;
		int column;
		int rowSpan;
		int columnSpan;
		boolean horizontalFill;
		boolean verticalFill;
		boolean horizontalGrab;
		boolean verticalGrab;

		/**
		 * Only controls can be disposed, so a nested builder's cell is never skipped here.
		 */
		boolean isDisposed() {
			return content instanceof Control && ((Control) content).isDisposed();
		}

		Point preferredSize() {
			// A nested builder reports its own grid size; a control reports its unconstrained
			// preferred size.
			return content instanceof GridLayoutBuilder ? ((GridLayoutBuilder) content).computeSize() : ((Control) content).computeSize(SWT.DEFAULT, SWT.DEFAULT);
		}
	}
}
