/*
 * Serves the window settings interface by passing bounds calls to a BoundsStore and column-width
 * calls to a ColumnSettings, keeping no state of its own. Both stores come from the caller, so
 * changes made here appear in them directly.
 */
package com.miratra.dock.gui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DefaultWindowLayout implements WindowSettingsStore {
	private final BoundsStore bounds;
	private final ColumnSettings columns;

	public DefaultWindowLayout(@NotNull BoundsStore bounds, @NotNull ColumnSettings columns) {
		this.bounds = bounds;
		this.columns = columns;
	}

	@Nullable
	@Override
	public Bounds getBounds(@NotNull String key) {
		return bounds.get(key);
	}

	@Override
	public void setBounds(@NotNull String key, @NotNull Bounds value) {
		bounds.put(key, value);
	}

	@Nullable
	@Override
	public int[] getColumnWidths(@NotNull String tableKey) {
		return columns.get(tableKey);
	}

	@Override
	public void setColumnWidths(@NotNull String tableKey, @NotNull int[] widths) {
		// ColumnSettings stores a copy of the array, while getColumnWidths returns that stored
		// copy itself.
		columns.put(tableKey, widths);
	}
}
