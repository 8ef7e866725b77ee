/*
 * A toggle action that flips the model's wrap-lines flag and stores the new value as the
 * line-history visibility option. A "model-view-changed" listener keeps its checked state equal to
 * the model's flag.
 */
package bravarix;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Shows or hides the line history.
 */
class ToggleFlagAction extends Action {
	private final BlameModel model;
	private final BravaRixOptions state;

	public ToggleFlagAction(@NotNull final BlameModel model, @NotNull final BravaRixOptions state) {
		this.model = model;
		this.state = state;

		setToggle(true);
		setSelected(model.isWrapLines());
		model.getNotifier().addListener((Set<String> events) -> setSelected(model.isWrapLines()), "model-view-changed");
	}

	@Override
	protected void perform() {
		// The new value comes from the model, not from the action's own selected state.
		final boolean newValue = !model.isWrapLines();
		model.setWrapLines(newValue);
		state.setLineHistoryVisible(newValue);
	}
}
