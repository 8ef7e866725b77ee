/*
 * Toggle action that flips a global option and shows or hides the tool bar of the given compare
 * tool bar to match. It keeps its own check mark in step with the option.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Shows or hides the main tool bar.
 */
class VisibilityToggleAction extends Action {
	private final CompareToolBarBase toolBar;
	private final GlobalSettings.Option option;

	public VisibilityToggleAction(@NotNull final CompareToolBarBase toolBar, @NotNull final GlobalSettings.Option option) {
		this.toolBar = toolBar;
		this.option = option;

		setToggle(true);
		setSelected(option.isEnabled());
	}

	@Override
	protected void perform() {
		// The new state is the inverse of the stored option, not of the action's selection; e.g.
		// an enabled option gives visible false.
		final boolean visible = !option.isEnabled();
		option.setEnabled(visible);
		setSelected(visible);
		// When getToolBar() is null only the option and check mark change; otherwise the parent is
		// re-laid out so the freed or needed space is applied.
		if (toolBar.getToolBar() != null) {
			toolBar.getToolBar().setVisible(visible);
			toolBar.getToolBar().getParent().layout(true, true);
		}
	}
}
