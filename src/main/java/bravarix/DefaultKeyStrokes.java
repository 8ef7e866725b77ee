/*
 * Holds shared default key strokes: completion is the primary modifier plus space.
 */
package bravarix;

import com.miratra.dock.gui.Accelerators;
import com.miratra.dock.gui.KeyStroke;

public final class DefaultKeyStrokes {
	public static final KeyStroke COMPLETION = KeyStroke.of(Accelerators.primaryModifier, ' ');

	private DefaultKeyStrokes() {
	}
}
