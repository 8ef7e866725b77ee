/*
 * Toggle command that flips the blame panel's highlight-blame-changes flag and re-reads it on each
 * "highlight-blame-changes" panel event, so its checked state follows changes made elsewhere.
 */
package bravarix;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class HighlightBlameAction extends Action {
	private final BlamePanel panel;

	public HighlightBlameAction(@NotNull final BlamePanel panel) {
		this.panel = panel;

		setToggle(true);
		setSelected(panel.isHighlightBlameChanges());
		panel.getEvents().addListener((Set<String> events) -> setSelected(panel.isHighlightBlameChanges()), "highlight-blame-changes");
	}

	@Override
	protected void perform() {
		panel.setHighlightBlameChanges(!panel.isHighlightBlameChanges());
	}
}
