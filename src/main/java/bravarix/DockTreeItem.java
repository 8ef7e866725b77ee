package bravarix;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** The tab of a dock item in its {@link DockContainer}; it shows the item's control. */
public final class DockTreeItem extends CTabItem {
	public DockTreeItem(@NotNull Control control, @NotNull DockContainer parent, int style) {
		super(parent, style);
		setControl(control);
	}

	@Override
	protected void checkSubclass() {
	}
}
