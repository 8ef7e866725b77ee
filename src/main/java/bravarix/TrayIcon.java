package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TrayItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The application's tray icon; without a tray it does nothing.
 */
public final class TrayIcon {
	private final TrayItem item;

	TrayIcon(@Nullable final TrayItem item) {
		this.item = item;
	}

	public void setTitle(@NotNull final String title) {
		if (item != null) {
			item.setToolTipText(title);
		}
	}

	/**
	 * The action of a click or double click on the icon.
	 */
	public void setOnActivate(@NotNull final Runnable action) {
		if (item != null) {
			item.addListener(SWT.Selection, e -> action.run());
			item.addListener(SWT.DefaultSelection, e -> action.run());
		}
	}
}
