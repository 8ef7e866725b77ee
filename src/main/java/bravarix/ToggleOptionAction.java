/*
 * A toggle action for the model's follow-renames flag. Its selection is set at construction and
 * re-synced on each "model-options-changed" event. perform flips the flag in the model and writes
 * the same value into the options.
 */
package bravarix;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class ToggleOptionAction extends Action {
	private final BlameModel model;
	private final BravaRixOptions state;

	public ToggleOptionAction(@NotNull final BlameModel model, @NotNull final BravaRixOptions state) {
		this.model = model;
		this.state = state;

		setToggle(true);
		setSelected(model.isFollowRenames());
		model.getNotifier().addListener((Set<String> events) -> setSelected(model.isFollowRenames()), "model-options-changed");
	}

	@Override
	protected void perform() {
		final boolean newValue = !model.isFollowRenames();
		model.setFollowRenames(newValue);
		state.setFollowRenames(newValue);
	}
}
