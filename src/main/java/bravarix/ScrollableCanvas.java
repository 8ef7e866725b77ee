/*
 * Base canvas whose paint handler first fills the client area with the background color and then
 * calls paint, so subclasses draw on a cleared area. NO_BACKGROUND leaves clearing to that fill,
 * and double buffering avoids flicker. Mouse down, up and double click all go to onEvent.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * Side canvas painted line by line next to a LineTable (blame columns, markers).
 */
public abstract class ScrollableCanvas extends Canvas {
	protected ScrollableCanvas(@NotNull Composite parent) {
		super(parent, SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
		addListener(SWT.Paint, event -> {
			event.gc.fillRectangle(getClientArea());
			paint(event);
		});
		addListener(SWT.MouseDown, this::onEvent);
		addListener(SWT.MouseUp, this::onEvent);
		addListener(SWT.MouseDoubleClick, this::onEvent);
	}

	protected void paint(@NotNull Event event) {
	}

	protected void onEvent(@NotNull Event event) {
	}

	public int getWidth() {
		return 0;
	}

	public int getPreferredHeight() {
		return SWT.DEFAULT;
	}

	/** Recomputes the column widths after the table's content changed. */
	public void updateLayout() {
	}

	public void clear() {
		redraw();
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// Where no hint is given, getWidth and getPreferredHeight decide; the default height,
		// SWT.DEFAULT, is negative and clamps to 0.
		return new Point(wHint != SWT.DEFAULT ? wHint : getWidth(), hHint != SWT.DEFAULT ? hHint : Math.max(getPreferredHeight(), 0));
	}
}
