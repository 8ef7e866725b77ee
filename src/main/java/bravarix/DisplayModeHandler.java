package bravarix;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/** Recomputes the diff model for the display mode and applies change blocks supplied from outside. */
class DisplayModeHandler {
	private final DiffModel model;
	private final boolean scrollOnOpen;
	private final DiffOptions defaultOptions;
	private boolean opened;

	DisplayModeHandler(DiffModel model, boolean scrollOnOpen, DiffOptions defaultOptions) {
		this.model = model;
		this.scrollOnOpen = scrollOnOpen;
		this.defaultOptions = defaultOptions;
	}

	/** DEFAULT, the only mode, shows the line diff of the panes' current texts. */
	void apply(DisplayMode mode) {
		model.recompute(defaultOptions);
		if (scrollOnOpen && !opened && !model.getLeftChanges().isEmpty()) {
			opened = true;
			model.left.showChange(model.getLeftChanges().get(0));
		}
	}

	/** Replaces the model's changes by the blocks (HunkMarker); no mapping is applied yet when it is null. */
	static void applyMapping(DiffModel model, List lines, @Nullable Map mapping) {
		model.setChanges(lines);
	}
}
