/*
 * Fixed RGB colours for change backgrounds, gap markers and line numbers, plus pixel metrics; each
 * instance creates its own Color objects.
 */
package bravarix;

import org.eclipse.swt.graphics.Color;

/** Colours and metrics of the split diff editor. */
public class DisplaySettings {
	final Color removedColor = new Color(255, 220, 220);
	final Color addedColor = new Color(220, 255, 220);
	final Color changedColor = new Color(220, 232, 255);
	final Color ignoredColor = new Color(240, 240, 240);
	final Color markerColor = new Color(120, 120, 200);
	final Color lineNumberColor = new Color(140, 140, 140);
	final int overviewWidth = 10;
	final int digitWidth = 8;
}
