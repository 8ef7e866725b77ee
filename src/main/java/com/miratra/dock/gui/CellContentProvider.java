package com.miratra.dock.gui;

import org.jetbrains.annotations.Nullable;

/** Supplies the icon cell and the styled text of the tree nodes a {@link CellPainter} draws. */
public interface CellContentProvider {
	@Nullable
	Cell createContent(Object node);

	void fillContent(Object node, boolean item, StyledTextBuilder text);

	/** Whether rows are single lines without padding. */
	boolean isCompact();
}
