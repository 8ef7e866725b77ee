package bravarix;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class HighlightBlameAction extends Action {
	private final BlamePanel panel;

	public HighlightBlameAction(@NotNull final BlamePanel panel) {
		this.panel = panel;

		setToggle(true);
		setSelected(panel.isShowLineNumbers2());
		panel.getEvents().addListener((Set<String> events) -> setSelected(panel.isShowLineNumbers2()), "highlight-blame-changes");
	}

	@Override
	protected void perform() {
		panel.setShowLineNumbers2(!panel.isShowLineNumbers2());
	}
}
