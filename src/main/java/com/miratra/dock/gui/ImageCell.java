/*
 * Draws a whole image as a cell, using the image's bounds as its size.
 */
package com.miratra.dock.gui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;

public class ImageCell implements Cell {

    public ImageCell(Image image) {
        this.image = image;
    }

    @Override
    public void paint(int x, int y, int height, Event e) {
        // Unlike GridCell, it ignores height and draws at y, with no vertical centering.
        e.gc.drawImage(image, x, y);
    }

    @Override
    public int getWidth() {
        return image.getBounds().width;
    }

    @Override
    public int getHeight() {
        return image.getBounds().height;
    }

    private final Image image;
}
