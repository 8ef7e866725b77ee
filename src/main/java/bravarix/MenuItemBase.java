package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
 * An entry of the application (macOS system) menu: a title item, followed by the items {@link #populate} adds.
 */
abstract class MenuItemBase {
	protected abstract void onSelect();

	protected abstract void onRun();

	protected abstract void populate(@NotNull Menu menu, int index);

	public void show(@NotNull final String title, @NotNull final TrayHost trayHost, @NotNull final Display display) {
		final Menu menu = display.getSystemMenu();
		if (menu == null) {
			return;
		}
		final MenuItem titleItem = new MenuItem(menu, SWT.PUSH, 0);
		titleItem.setText(title);
		titleItem.addListener(SWT.Arm, event -> onSelect());
		titleItem.addListener(SWT.Selection, event -> onRun());
		populate(menu, 1);
	}
}
