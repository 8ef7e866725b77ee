package com.miratra.dock.gui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The stored bounds of windows and dialogs and the column widths of tables, by key.
 */
public interface WindowSettingsStore {
	@Nullable
	Bounds getBounds(@NotNull String key);

	void setBounds(@NotNull String key, @NotNull Bounds bounds);

	@Nullable
	int[] getColumnWidths(@NotNull String tableKey);

	void setColumnWidths(@NotNull String tableKey, @NotNull int[] widths);
}
