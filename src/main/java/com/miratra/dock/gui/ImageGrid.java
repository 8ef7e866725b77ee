/*
 * Divides an image into equal cells by rows and columns and hands out GridCells that all share the
 * one image.
 */
package com.miratra.dock.gui;

import bravarix.Assertions;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

public final class ImageGrid {

    public ImageGrid(int cellCountY, int cellCountX, Image image) {
        Assertions.assertTrue(cellCountY > 0);
        Assertions.assertTrue(cellCountX > 0);
        Rectangle bounds = image.getBounds();
        Assertions.assertTrue(bounds.height % cellCountY == 0);
        Assertions.assertTrue(bounds.width % cellCountX == 0);
        this.image = image;
        // The counts must be positive and divide the image size exactly; a 64x32 image with 2 rows
        // and 4 columns gives 16x16 cells.
        cellHeight = bounds.height / cellCountY;
        cellWidth = bounds.width / cellCountX;
    }

    /** Returns the cell at the given row and column. */
    public Cell getCell(int cellY, int cellX) {
        // The row comes first: in that example, getCell(1, 3) reads from x 48, y 16.
        int srcX = cellX * cellWidth;
        int srcY = cellY * cellHeight;
        return new GridCell(this, srcX, srcY);
    }

    final Image image;
    final int cellHeight;
    final int cellWidth;
}
