package bravarix;

import com.miratra.dock.gui.GuiUtil;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

final class ChangeNavigationAction extends Action {
	private final ChangeNavigator listener;
	private final boolean next;

	public static ChangeNavigationAction previous(@NotNull final ChangeNavigator listener) {
		return new ChangeNavigationAction(listener, false, DiffImages.getPrevious(), "Go to previous change.");
	}

	public static ChangeNavigationAction next(@NotNull final ChangeNavigator listener) {
		return new ChangeNavigationAction(listener, true, DiffImages.getNext(), "Go to next change.");
	}

	private ChangeNavigationAction(@NotNull final ChangeNavigator listener, final boolean next, final Image image, final String text) {
		super();

		this.listener = listener;
		this.next = next;
		setIcon(image);
		setTooltip(text);
		listener.addChangeListener(e -> updateState());
		updateState();
	}

	@Override
	public boolean isEnabled() {
		return listener.hasChanges();
	}

	@Override
	protected void perform() {
		if (listener.isDiffVisible(next)) {
			return;
		}
		listener.showStatusMessage(next, "No more change.");
		GuiUtil.beep();
	}
}
