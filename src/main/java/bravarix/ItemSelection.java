package bravarix;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ItemSelection {
	private ItemSelection() {
	}

	/** Marks the control as "selected" (or not, for null) for styling, and repaints it. */
	public static void setState(@Nullable String state, @NotNull Control control) {
		control.setData("state", state);
		control.redraw();
	}
}
