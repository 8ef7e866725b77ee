/*
 * Adds a number bullet in front of each line of a StyledText while line numbers are switched on;
 * install attaches the listener and setLineNumbersVisible decides what later style requests
 * produce.
 */
package bravarix;

import org.eclipse.swt.custom.Bullet;
import org.eclipse.swt.custom.LineStyleEvent;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.GlyphMetrics;

/** Paints the line numbers of one side's text, sized for the lines of its TextSource. */
public class RendererHandler {
	private final TextSource source;
	private final DisplaySettings settings;
	private boolean lineNumbersVisible;

	public RendererHandler(boolean leftSide, TextSource source, DisplaySettings settings) {
		this.source = source;
		this.settings = settings;
	}

	void install(StyledText text) {
		text.addLineStyleListener(event -> styleLine(text, event));
	}

	void setLineNumbersVisible(boolean visible) {
		lineNumbersVisible = visible;
	}

	private void styleLine(StyledText text, LineStyleEvent event) {
		if (!lineNumbersVisible)
			return;
		// The gutter width comes from the digits of the larger line count; e.g. 1234 lines give 4
		// digits and a width of 5 digit widths, one extra for padding.
		int digits = String.valueOf(Math.max(source.getLineCount(), text.getLineCount())).length();
		StyleRange style = new StyleRange();
		style.foreground = settings.lineNumberColor;
		style.metrics = new GlyphMetrics(0, 0, (digits + 1) * settings.digitWidth);
		event.bullet = new Bullet(ST.BULLET_NUMBER | ST.BULLET_TEXT, style);
		event.bullet.text = " ";
		event.bulletIndex = text.getLineAtOffset(event.lineOffset);
	}
}
