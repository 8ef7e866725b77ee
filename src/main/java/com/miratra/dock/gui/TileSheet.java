/*
 * Cuts an image into equal tiles returned as ImageData, keeping each tile's transparency. The
 * constructor splits alpha and mask bytes into per-tile arrays, removes all transparency from the
 * image data and keeps an opaque copy as the sheet. getTile draws one tile of that sheet into a
 * fresh image and puts back the stored alpha, mask or transparent pixel that matches the source's
 * transparency type. dispose releases the sheet image.
 */
package com.miratra.dock.gui;

import bravarix.Assertions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;

final class TileSheet {

    private final Device device;
    private final Image sheet;
    private final Object[][] maskTiles;
    private final Object[][] alphaTiles;
    private final int cellHeight;
    private final int cellWidth;
    private final int transparencyType;
    private final int transparentPixel;

    public TileSheet(int cellCountY, int cellCountX, Image image) {
        device = image.getDevice();
        Rectangle bounds = image.getBounds();
        Assertions.assertTrue(bounds.height % cellCountY == 0);
        Assertions.assertTrue(bounds.width % cellCountX == 0);
        // For example, a 96x32 image with 1 row and 3 columns gives 32x32 cells.
        cellHeight = bounds.height / cellCountY;
        cellWidth = bounds.width / cellCountX;

        ImageData data = image.getImageData();

        transparencyType = data.getTransparencyType();
        transparentPixel = data.transparentPixel;

        // alphaData holds one byte per pixel in row-major order; when it is null, the tiles stay
        // null.
        alphaTiles = splitTiles(data.alphaData, data.width, data.height);
        byte[] mask = null;
        // The mask is expanded to one byte per pixel, row by row, from getTransparencyMask, so it
        // can be split the same way as alpha.
        if (data.maskData != null) {
            mask = new byte[data.width * data.height];
            ImageData maskData = data.getTransparencyMask();
            for (int row = 0; row < data.height; row++) {
                maskData.getPixels(0, row, data.width, mask, row * data.width);
            }
        }
        maskTiles = splitTiles(mask, data.width, data.height);
        // Transparency is cleared before the sheet is created so that the sheet is opaque and
        // drawing from it copies the color pixels; the per-tile data is put back in getTile.
        data.maskData = null;
        data.transparentPixel = -1;
        data.alphaData = null;
        data.alpha = -1;

        sheet = new Image(image.getDevice(), data);
    }

    public void dispose() {
        sheet.dispose();
    }

    public ImageData getTile(int y, int x) {
        // Each call creates and disposes its own image and GC; the caller receives only the
        // ImageData.
        Image generated = new Image(device, cellWidth, cellHeight);
        GC gc = new GC(generated);
        // With 32x32 cells, the tile at y 1, x 2 is copied from source position (64, 32).
        gc.drawImage(sheet, x * cellWidth, y * cellHeight, cellWidth, cellHeight, 0, 0, cellWidth, cellHeight);
        gc.dispose();

        ImageData gdata = generated.getImageData();
        generated.dispose();

        switch (transparencyType) {
            case SWT.TRANSPARENCY_ALPHA:
                // The stored array is assigned, not copied, so every ImageData made for the same
                // tile shares it.
                gdata.alphaData = (byte[])alphaTiles[y][x];
                break;
            case SWT.TRANSPARENCY_MASK:
                // The tile's bytes are rebuilt into a one-bit image with a black and white
                // palette, and only its data and scanline pad are copied over.
                ImageData mask = new ImageData(cellWidth, cellHeight, 1, new PaletteData(new RGB[] {new RGB(0, 0, 0), new RGB(255, 255, 255)}));
                for (int row = 0; row < cellHeight; row++) {
                    mask.setPixels(0, row, cellWidth, (byte[])maskTiles[y][x], row * cellWidth);
                }
                gdata.maskPad = mask.scanlinePad;
                gdata.maskData = mask.data;
                break;
            case SWT.TRANSPARENCY_PIXEL:
                gdata.transparentPixel = transparentPixel;
                break;
            case SWT.TRANSPARENCY_NONE:
                break;
            default:
                break;
        }
        return gdata;
    }

    /**
     * Returns null when the source has no such data.
     */
    private Object[][] splitTiles(byte[] data, int width, int height) {
        if (data == null) {
            return null;
        }
        return splitIntoTiles(data, width, height, cellWidth, cellHeight);
    }

    /**
     * Distributes a row-major array of width*height bytes into tiles indexed [row][column]. With
     * width 64 and 16x16 tiles, i = 1300 gives x 20 and y 20, so the byte lands in tile [1][1] at
     * offset 4*16+4 = 68.
     */
    private static Object[][] splitIntoTiles(byte[] data, int width, int height, int tileWidth, int tileHeight) {
        Assertions.assertEquals(data.length, width * height);

        // Integer division is exact here because the constructor asserts that the sizes divide
        // evenly.
        Object[][] result = new Object[height / tileHeight][width / tileWidth];

        for (int i = 0; i < data.length; i++) {
            int x = i % width;
            int y = i / width;

            int tileX = x / tileWidth;
            int tileY = y / tileHeight;
            int offX = x - tileX * tileWidth;
            int offY = y - tileY * tileHeight;
            int off = offY * tileWidth + offX;

            byte[] tile = (byte[])result[tileY][tileX];
            // Tiles are allocated on the first pixel that reaches them; since every pixel is
            // visited, every tile ends up allocated.
            if (tile == null) {
                tile = new byte[tileWidth * tileHeight];
                result[tileY][tileX] = tile;
            }
            tile[off] = data[i];
        }
        return result;
    }

}
