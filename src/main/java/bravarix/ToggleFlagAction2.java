package bravarix;

import java.util.Set;

class ToggleFlagAction2 extends Action {
	private final BlameModel2 model;
	private final BravaRixOptions state;

	public ToggleFlagAction2(final BlameModel2 model, final BravaRixOptions state) {
		this.model = model;
		this.state = state;

		setToggle(true);
		setChecked(model.isDetectCopies());
		model.getNotifier().addListener((Set<String> events) -> setChecked(model.isDetectCopies()), "model-options-changed");
	}

	@Override
	protected void run() {
		final boolean newValue = !model.isDetectCopies();
		model.setDetectCopies(newValue);
		state.setExtendLineToBlock(newValue);
	}
}
