package bravarix;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

import com.miratra.dock.gui.GuiUtil;
import com.miratra.dock.gui.UiThread;

class ChangeNavigationListener extends Action implements FocusListener {
	private final BlameView2 firstSide;
	private final BlameView secondSide;
	private final OriginCompare actions;
	private final CommitCompare changes;
	private final int direction;

	public static Action createPrevious(BlameView2 firstSide, BlameView secondSide, OriginCompare actions, CommitCompare changes) {
		return new ChangeNavigationListener(firstSide, secondSide, actions, changes, -1);
	}

	public static Action createNext(BlameView2 firstSide, BlameView secondSide, OriginCompare actions, CommitCompare changes) {
		return new ChangeNavigationListener(firstSide, secondSide, actions, changes, +1);
	}

	private ChangeNavigationListener(BlameView2 firstSide, BlameView secondSide, OriginCompare actions, CommitCompare changes, final int direction) {
		this.firstSide = firstSide;
		this.secondSide = secondSide;
		this.actions = actions;
		this.changes = changes;
		this.direction = direction;
		firstSide.addFocusListener(this);
		secondSide.addFocusListener(this);
		actions.addFocusListener(this);
		changes.addFocusListener(this);
		super.updateState();
	}

	@Override
	public boolean isEnabled() {
		return firstSide.hasChanges() || secondSide.hasChanges() || actions.hasChanges() || changes.hasChanges();
	}

	@Override
	protected final void perform() {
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
		else if (actions.hasChanges()) {
			if (actions.navigateChange(direction))
				return;
			actions.showMessage(direction, "No more changes.");
		}
		else if (changes.hasChanges()) {
			if (changes.navigateChange(direction))
				return;
			changes.showMessage(direction, "No more changes.");
		}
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
