/*
 * Previous or next change action shared by four panels, with direction -1 or +1. It is enabled
 * while any panel reports hasChanges, and its state is recomputed when any of them gains or loses
 * focus. perform sends the request to the first panel, in fixed order, that reports changes. If
 * that panel cannot move, it shows "No more changes." and a beep follows. If no panel qualifies,
 * there is only a beep.
 */
package bravarix;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

import com.miratra.dock.gui.GuiUtil;
import com.miratra.dock.gui.UiThread;

class ChangeNavigationListener extends Action implements FocusListener {
	private final BlameFileView firstSide;
	private final BlameView secondSide;
	private final OriginCompare originsPanel;
	private final CommitCompare filesPanel;
	private final int direction;

	public static Action createPrevious(BlameFileView firstSide, BlameView secondSide, OriginCompare originsPanel, CommitCompare filesPanel) {
		return new ChangeNavigationListener(firstSide, secondSide, originsPanel, filesPanel, -1);
	}

	public static Action createNext(BlameFileView firstSide, BlameView secondSide, OriginCompare originsPanel, CommitCompare filesPanel) {
		return new ChangeNavigationListener(firstSide, secondSide, originsPanel, filesPanel, +1);
	}

	private ChangeNavigationListener(BlameFileView firstSide, BlameView secondSide, OriginCompare originsPanel, CommitCompare filesPanel, final int direction) {
		this.firstSide = firstSide;
		this.secondSide = secondSide;
		this.originsPanel = originsPanel;
		this.filesPanel = filesPanel;
		this.direction = direction;
		// Registers on all four panels, so they must already have their controls; updateState then
		// sets the starting enabled state.
		firstSide.addFocusListener(this);
		secondSide.addFocusListener(this);
		originsPanel.addFocusListener(this);
		filesPanel.addFocusListener(this);
		super.updateState();
	}

	@Override
	public boolean isEnabled() {
		return firstSide.hasChanges() || secondSide.hasChanges() || originsPanel.hasChanges() || filesPanel.hasChanges();
	}

	@Override
	protected final void perform() {
		// Only the first panel with changes is tried; a failure there does not fall through to the
		// next panel.
		if (firstSide.hasChanges()) {
			if (firstSide.navigateChange(direction))
				return;
			firstSide.showMessage(direction, "No more changes.");
		}
		else if (secondSide.hasChanges()) {
			if (secondSide.navigateChange(direction))
				return;
			secondSide.showMessage(direction, "No more changes.");
		}
		else if (originsPanel.hasChanges()) {
			if (originsPanel.navigateChange(direction))
				return;
			originsPanel.showMessage(direction, "No more changes.");
		}
		else if (filesPanel.hasChanges()) {
			if (filesPanel.navigateChange(direction))
				return;
			filesPanel.showMessage(direction, "No more changes.");
		}
		// Reached when the chosen panel could not move, or when no panel has changes.
		GuiUtil.beep();
	}

	@Override
	public void focusGained(final FocusEvent event) {
		super.updateState();
	}

	@Override
	public void focusLost(final FocusEvent event) {
		// The losing control still has the focus now; the state is that of the new focus
		UiThread.asyncExec(super::updateState, event.widget);
	}
}
