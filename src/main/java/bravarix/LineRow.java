package bravarix;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** The side column of the origin view: its rows (OriginLine) carry no blame annotation. */
class LineRow extends BlameTable {
	private final LineTable table;

	LineRow(@NotNull Composite parent, @NotNull LineTable table) {
		super(parent, table);
		this.table = table;
	}

	@Override
	protected ColorScheme getColors() {
		return table.getModel().getColors();
	}

	@Override
	protected BlameInfo rowOf(Object item) {
		return item instanceof BlameInfo info ? info : null;
	}
}
