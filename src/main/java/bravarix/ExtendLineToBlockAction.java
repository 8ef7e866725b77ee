/*
 * A toggle action that flips the model's extend-line-to-block flag and stores the new value in the
 * options; a listener on model-options-changed keeps its check state in step with the model.
 */
package bravarix;

import java.util.Set;

class ExtendLineToBlockAction extends Action {
	private final BlameModel model;
	private final BravaRixOptions state;

	public ExtendLineToBlockAction(final BlameModel model, final BravaRixOptions state) {
		this.model = model;
		this.state = state;

		setToggle(true);
		setSelected(model.isExtendLineToBlock());
		model.getNotifier().addListener((Set<String> events) -> setSelected(model.isExtendLineToBlock()), "model-options-changed");
	}

	@Override
	protected void perform() {
		final boolean newValue = !model.isExtendLineToBlock();
		model.setExtendLineToBlock(newValue);
		state.setExtendLineToBlock(newValue);
	}
}
