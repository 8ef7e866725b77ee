package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TrayIconFactory {
	private TrayIconFactory() {
	}

	/**
	 * Creates the tray icon with the application icon, the user name in its tooltip until a title is set, and the
	 * context menu of the menu factory.
	 *
	 * @param menuTarget the target the context menu is made for
	 */
	@NotNull
	public static TrayIcon create(@Nullable final String userName, @NotNull final TrayHost host, @NotNull final Image[] icons, @Nullable final Object menuTarget, @NotNull final MenuFactory menuFactory) {
		final Tray tray = host.getTray();
		if (tray == null) {
			return new TrayIcon(null);
		}
		final TrayItem item = new TrayItem(tray, SWT.NONE);
		if (icons.length > 0) {
			item.setImage(icons[0]);
		}
		if (userName != null) {
			item.setToolTipText(userName);
		}
		item.addListener(SWT.MenuDetect, e -> {
			final Menu menu = menuFactory.create(menuTarget != null ? menuTarget : item);
			menu.setVisible(true);
		});
		return new TrayIcon(item);
	}
}
