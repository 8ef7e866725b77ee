package bravarix;

import com.miratra.dock.gui.RgbColor;

/** Colours of the "~n +n -n" change counts in file tables. */
public class DiffColors {
	private static final RgbColor MODIFIED = new RgbColor(200, 200, 255);
	private static final RgbColor ADDED = new RgbColor(190, 240, 190);
	private static final RgbColor REMOVED = new RgbColor(255, 180, 180);

	public RgbColor getModifiedColor() {
		return MODIFIED;
	}

	public RgbColor getAddedColor() {
		return ADDED;
	}

	public RgbColor getRemovedColor() {
		return REMOVED;
	}
}
