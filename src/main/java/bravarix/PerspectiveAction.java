/*
 * Radio action for one ViewMode that keeps its checked state in step with the BlameModel through
 * the model-view-changed event; on perform it either refuses the switch with an info dialog or
 * sets the mode and remembers the user's blame preference.
 */
package bravarix;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Radio command that switches the blame panel's perspective.
 */
class PerspectiveAction extends Action {
	private final ViewMode mode;
	private final BlameModel model;
	private final BravaRixOptions options;
	private final ErrorHandler owner;

	public PerspectiveAction(@NotNull final ViewMode mode, @NotNull final BlameModel model, @NotNull final BravaRixOptions options, @NotNull final ErrorHandler owner) {
		this.mode = mode;
		this.model = model;
		this.options = options;
		this.owner = owner;

		setRadio(true);
		setSelected(model.getMode() == mode);
		model.getNotifier().addListener((Set<String> events) -> setSelected(model.getMode() == mode), "model-view-changed");
	}

	@Override
	protected void perform() {
		InfoMessage message = model.getOriginsMessage(mode);
		// A message whose second value is TRUE blocks the switch, so the selection is re-synced to
		// the model's mode, which stays unchanged.
		if (message != null && Boolean.TRUE.equals(message.getSecond())) {
			setSelected(model.getMode() == mode);
			Dialogs.showInfo(null, "Origins", (String)message.getFirst(), false, owner);
			return;
		}
		model.setMode(mode);
		if (mode == ViewMode.blame || mode == ViewMode.blameOrigin) {
			options.setPreferSimpleBlamePerspective(mode == ViewMode.blame);
		}
	}
}
