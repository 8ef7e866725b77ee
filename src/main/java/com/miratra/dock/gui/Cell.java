package com.miratra.dock.gui;

import org.eclipse.swt.widgets.Event;

/** A small drawable (an icon) of a tree or table cell. */
public interface Cell {
	/** Paints the cell at x, vertically centred in the row of the given height starting at y. */
	void paint(int x, int y, int height, Event e);

	int getWidth();

	int getHeight();
}
