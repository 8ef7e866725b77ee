package bravarix;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class ToggleOptionAction extends Action {
	private final BlameModel2 model;
	private final BravaRixOptions state;

	public ToggleOptionAction(@NotNull final BlameModel2 model, @NotNull final BravaRixOptions state) {
		this.model = model;
		this.state = state;

		setToggle(true);
		setChecked(model.isIgnoreWhitespace());
		model.getNotifier().addListener((Set<String> events) -> setChecked(model.isIgnoreWhitespace()), "model-options-changed");
	}

	@Override
	protected void run() {
		final boolean newValue = !model.isIgnoreWhitespace();
		model.setIgnoreWhitespace(newValue);
		state.setFollowRenames(newValue);
	}
}
