/*
 * Toggle command that flips the blame panel's highlight-origin-changes flag and re-reads it on
 * each "highlight-origin-changes" panel event, so its checked state follows changes made from
 * anywhere.
 */
package bravarix;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class HighlightOriginAction extends Action {
	private final BlamePanel panel;

	public HighlightOriginAction(@NotNull final BlamePanel panel) {
		this.panel = panel;

		setToggle(true);
		setSelected(panel.isHighlightOriginChanges());
		panel.getEvents().addListener((Set<String> events) -> setSelected(panel.isHighlightOriginChanges()), "highlight-origin-changes");
	}

	@Override
	protected void perform() {
		panel.setHighlightOriginChanges(!panel.isHighlightOriginChanges());
	}
}
