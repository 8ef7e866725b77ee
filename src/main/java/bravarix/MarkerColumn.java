package bravarix;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Per-row colour model of a line table: maps a row's highlight classes to colours of the scheme.
 */
public abstract class MarkerColumn {
	private final Composite parent;
	private final ColorScheme colors;

	protected MarkerColumn(@NotNull Composite parent, @NotNull ColorScheme colors) {
		this.parent = parent;
		this.colors = colors;
	}

	public abstract Object getItem(int row, RowSource rows);

	/** The lines the row originates from (null = none). */
	protected abstract List getOrigins(Object item);

	/** Whether the row is the first or last line of a mapped block on the blamed side. */
	protected abstract boolean isTargetSide(Object item);

	/** Whether the row is the first or last line of a mapped block on the origin side. */
	protected abstract boolean isOriginSide(Object item);

	protected abstract boolean isSelectable(Object item);

	protected abstract HighlightType removedColor(Object item);

	protected abstract HighlightType changeColor(Object item);

	/** The row's own highlight class (null = none). */
	protected abstract HighlightType rowColor(Object item);

	public ColorScheme getColors() {
		return colors;
	}

	/**
	 * @param lineColored   also colour rows by their change class
	 * @param commitColored also colour rows by their removal class
	 * @param showId        draw selectable rows dark
	 */
	@Nullable
	public Color getBackground(int row, RowSource rows, boolean lineColored, boolean commitColored, boolean showId) {
		Object item = getItem(row, rows);
		if (item == null) {
			return null;
		}
		HighlightType type = rowColor(item);
		if (type == null && lineColored) {
			type = changeColor(item);
		}
		if (type == null && commitColored) {
			type = removedColor(item);
		}
		if (type == null) {
			List origins = getOrigins(item);
			return origins != null && !origins.isEmpty() ? parent.getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW) : null;
		}
		return getColor(type, colors, showId && isSelectable(item), isOriginSide(item) || isTargetSide(item));
	}

	@NotNull
	public static Color getColor(@NotNull HighlightType type, @NotNull ColorScheme colors, boolean dark, boolean light) {
		return colors.getColor(type, dark, light);
	}
}
