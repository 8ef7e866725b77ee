package bravarix;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Shows a system cursor on a control while active and restores the previous one afterwards. */
public final class CursorSwitcher {
	private final int cursorId;
	private final Control control;
	private boolean active;

	private CursorSwitcher(int cursorId, Control control) {
		this.cursorId = cursorId;
		this.control = control;
	}

	@NotNull
	public static CursorSwitcher create(int cursorId, @NotNull Control control) {
		return new CursorSwitcher(cursorId, control);
	}

	public void setActive(boolean active) {
		if (this.active == active || control.isDisposed()) {
			return;
		}
		this.active = active;
		control.setCursor(active ? control.getDisplay().getSystemCursor(cursorId) : null);
	}
}
