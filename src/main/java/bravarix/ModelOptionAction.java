/*
 * Toggle action for the model's whitespace-ignoring mode. Its check state follows the model
 * through the model-options-changed event, and running it flips the model flag and stores the new
 * value in the options.
 */
package bravarix;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class ModelOptionAction extends Action {
	private final BlameModel model;
	private final BravaRixOptions state;

	public ModelOptionAction(@NotNull final BlameModel model, @NotNull final BravaRixOptions state) {
		this.model = model;
		this.state = state;

		setToggle(true);
		setSelected(model.isIgnoreWhitespace());
		model.getNotifier().addListener((Set<String> events) -> setSelected(model.isIgnoreWhitespace()), "model-options-changed");
	}

	@Override
	protected void perform() {
		final boolean newValue = !model.isIgnoreWhitespace();
		model.setIgnoreWhitespace(newValue);
		state.setIgnoreWhitespaceOnlyChanges(newValue);
	}
}
