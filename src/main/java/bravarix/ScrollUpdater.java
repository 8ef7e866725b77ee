package bravarix;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.Nullable;

/**
 * Brings the middle scroll area in line with the panes: its scroll bar follows the active pane and it
 * paints a connector from each change's lines in the left pane to its lines in the right pane.
 */
class ScrollUpdater {
	private final SplitEditorView view;
	private final DisplaySettings settings;
	@Nullable
	private final Listener updateListener;
	private boolean painting;

	/** The listener, if any, is told after each update. */
	ScrollUpdater(SplitEditorView view, DisplaySettings settings, @Nullable Listener updateListener) {
		this.view = view;
		this.settings = settings;
		this.updateListener = updateListener;
	}

	void update() {
		// Resize events arrive while the view is still being built; the pane group is its last part.
		if (view.paneGroup == null)
			return;
		ScrollWrapper wrapper = (ScrollWrapper) view.container.getScrollWrapper();
		if (!painting) {
			wrapper.addPaintListener(event -> paintConnectors(event.gc, wrapper));
			painting = true;
		}
		StyledText text = view.getActivePane().getTextWidget();
		int visible = Math.max(1, text.getClientArea().height / text.getLineHeight());
		ScrollBar bar = wrapper.getVerticalBar();
		bar.setValues(text.getTopIndex(), 0, text.getLineCount() + visible - 1, visible, 1, visible);
		wrapper.redraw();
		if (updateListener != null)
			updateListener.handleEvent(null);
	}

	private void paintConnectors(GC gc, ScrollWrapper wrapper) {
		StyledText left = view.leftPane.getTextWidget();
		StyledText right = view.rightPane.getTextWidget();
		int width = wrapper.getClientArea().width;
		gc.setAntialias(org.eclipse.swt.SWT.ON);
		for (DiffChange change : view.leftPane.getChanges()) {
			DiffChange other = change.getCounterpart();
			int[] shape = { 0, y(wrapper, left, change.start), width, y(wrapper, right, other.start),
					width, y(wrapper, right, other.end), 0, y(wrapper, left, change.end) };
			gc.setBackground(change.getInfo().isIgnored() ? settings.ignoredColor : settings.changedColor);
			gc.fillPolygon(shape);
			gc.setForeground(settings.markerColor);
			gc.drawPolygon(shape);
		}
	}

	/** The y of the top of the line in the wrapper's coordinates; a line past the end is below the last one. */
	private static int y(ScrollWrapper wrapper, StyledText text, int line) {
		int lastLine = text.getLineCount() - 1;
		int y = line <= lastLine ? text.getLinePixel(line) : text.getLinePixel(lastLine) + text.getLineHeight();
		return wrapper.toControl(text.toDisplay(0, y)).y;
	}
}
