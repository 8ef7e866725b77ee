/*
 * Wraps a GridLayoutBuilder on a composite with its margins and spacing removed, so child controls
 * sit flush. Rows and columns are added one at a time, and each call returns the index of the row
 * or column it added. Fill rows and columns take up extra space, while fixed rows do not.
 */
package bravarix;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A grid layout without margins and spacing whose rows and columns are added one by one.
 */
public final class PanelLayout {
	private final GridLayoutBuilder grid;

	private PanelLayout(@NotNull final Composite composite) {
		grid = GridLayoutBuilder.create(composite);
		grid.removeMargins();
		grid.removeSpacing();
	}

	@NotNull
	public static PanelLayout create(@NotNull final Composite composite) {
		return new PanelLayout(composite);
	}

	public int addFillRow() {
		return grid.addGrowingRow();
	}

	public int addFixedRow() {
		return grid.addRow();
	}

	public int addFillColumn() {
		return grid.addGrowingColumn();
	}

	/**
	 * Callers give the column before the row, and the builder takes the row first, so the
	 * arguments are swapped here.
	 */
	public void add(@NotNull final Control control, final int column, final int row) {
		grid.add(control, row, column);
	}
}
