package bravarix;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

/**
 * Paints the changes of one side of the split editor: line backgrounds, a marker line where the other
 * side has lines but this one has none, and the overview ruler.
 */
public class DiffLineRenderer {
	private final boolean leftSide;
	private final LineMapper mapper;
	private final DisplaySettings settings;

	public DiffLineRenderer(boolean leftSide, LineMapper mapper, DisplaySettings settings) {
		this.leftSide = leftSide;
		this.mapper = mapper;
		this.settings = settings;
	}

	/** The colour of a change: removed on the left, added on the right, changed when both sides have lines. */
	private Color colorOf(DiffChange change) {
		if (change.getInfo().isIgnored())
			return settings.ignoredColor;
		if (change.getLeftRange() != null && change.getRightRange() != null)
			return settings.changedColor;
		return leftSide ? settings.removedColor : settings.addedColor;
	}

	Color getBackground(ChangeList changes, int line) {
		for (DiffChange change : changes) {
			Point range = leftSide ? change.getLeftRange() : change.getRightRange();
			if (range != null && range.x <= line && line < range.y)
				return colorOf(change);
		}
		return null;
	}

	void paintMarkers(GC gc, StyledText text, ChangeList changes) {
		gc.setForeground(settings.markerColor);
		for (DiffChange change : changes) {
			Integer line = mapper.getFirstLine(change);
			if (line == null || (leftSide ? change.getLeftRange() : change.getRightRange()) != null)
				continue;
			int y = line < text.getLineCount() ? text.getLinePixel(line) : text.getLinePixel(text.getLineCount() - 1) + text.getLineHeight();
			gc.drawLine(0, y, text.getClientArea().width, y);
		}
	}

	void paintOverview(GC gc, Point size, int lineCount, ChangeList changes) {
		for (DiffChange change : changes) {
			gc.setBackground(colorOf(change));
			Integer first = mapper.getFirstLine(change);
			Integer last = mapper.getLastLine(change);
			if (first == null || last == null)
				continue;
			int y = first * size.y / Math.max(1, lineCount);
			int height = Math.max(2, (last - first + 1) * size.y / Math.max(1, lineCount));
			gc.fillRectangle(0, y, size.x, height);
		}
	}
}
