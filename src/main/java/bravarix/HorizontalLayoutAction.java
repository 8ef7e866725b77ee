/*
 * Each instance stands for one orientation: perform sets the panel to it, and on every
 * "frame-layout-changed" event the instance selects itself only when the panel's layout matches
 * its orientation.
 */
package bravarix;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Radio command that lays the panes out horizontally or vertically.
 */
class HorizontalLayoutAction extends Action {
	private final BlamePanel panel;
	private final boolean horizontal;

	public HorizontalLayoutAction(@NotNull final BlamePanel panel, final boolean horizontal) {
		this.panel = panel;
		this.horizontal = horizontal;

		setRadio(true);
		setSelected(panel.isHorizontalLayout() == horizontal);
		panel.getEvents().addListener((Set<String> events) -> setSelected(panel.isHorizontalLayout() == horizontal), "frame-layout-changed");
	}

	@Override
	protected void perform() {
		panel.setHorizontalLayout(horizontal);
	}
}
