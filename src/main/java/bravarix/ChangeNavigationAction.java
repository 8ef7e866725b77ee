/*
 * An action that moves to the previous or next change through a ChangeNavigator. The two factories
 * fix the direction, icon and tooltip. The enabled state follows navigator.hasChanges() and is
 * re-read each time the navigator reports a change.
 */
package bravarix;

import com.miratra.dock.gui.GuiUtil;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

final class ChangeNavigationAction extends Action {
	private final ChangeNavigator navigator;
	private final boolean next;

	public static ChangeNavigationAction previous(@NotNull final ChangeNavigator navigator) {
		return new ChangeNavigationAction(navigator, false, DiffImages.getPrevious(), "Go to previous change.");
	}

	public static ChangeNavigationAction next(@NotNull final ChangeNavigator navigator) {
		return new ChangeNavigationAction(navigator, true, DiffImages.getNext(), "Go to next change.");
	}

	private ChangeNavigationAction(@NotNull final ChangeNavigator navigator, final boolean next, final Image image, final String text) {
		super();

		this.navigator = navigator;
		this.next = next;
		setIcon(image);
		setTooltip(text);
		// The listener keeps the enabled state current, and the updateState() call that follows
		// sets it once at construction.
		navigator.addChangeListener(e -> updateState());
		updateState();
	}

	@Override
	public boolean isEnabled() {
		return navigator.hasChanges();
	}

	@Override
	protected void perform() {
		// When isDiffVisible(next) is true nothing more happens; otherwise the status line shows
		// "No more change." and the system beeps.
		if (navigator.isDiffVisible(next)) {
			return;
		}
		navigator.showStatusMessage(next, "No more change.");
		GuiUtil.beep();
	}
}
