/*
 * Draws one cell of an ImageGrid by copying the cell's rectangle, at its source offset, from the
 * shared grid image.
 */
package com.miratra.dock.gui;

import org.eclipse.swt.widgets.Event;

class GridCell implements Cell {

    final int srcX;
    final int srcY;
    final ImageGrid grid;

    GridCell(ImageGrid imageGrid, int x, int y) {
        grid = imageGrid;
        srcX = x;
        srcY = y;
    }

    @Override
    public void paint(int x, int y, int height, Event e) {
        // Center the cell vertically within the given height
        int offsetY = (height - grid.cellHeight) / 2;
        // For height 20 and cell height 7, offsetY is 13/2 = 6 and top is y + 20 - 7 - 6 = y + 7,
        // so an odd spare pixel goes above the cell.
        int top = y + (height - grid.cellHeight - offsetY);
        e.gc.drawImage(grid.image, srcX, srcY, grid.cellWidth, grid.cellHeight, x, top, grid.cellWidth, grid.cellHeight);
    }

    @Override
    public int getWidth() {
        return grid.cellWidth;
    }

    @Override
    public int getHeight() {
        return grid.cellHeight;
    }
}
