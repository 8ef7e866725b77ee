/*
 * Immutable left, top, right and bottom insets; the two-argument constructor uses x for left and
 * right and y for top and bottom.
 */
package com.miratra.dock.gui;

public final class Margins {

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public Margins(int x, int y) {
        this(x, y, x, y);
    }

    public Margins(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static final Margins ZERO = new Margins(0, 0, 0, 0);

}
