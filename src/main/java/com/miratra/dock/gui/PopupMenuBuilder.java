package com.miratra.dock.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

import bravarix.Action;
import bravarix.MenuPopulator;

/**
 * Fills an existing popup menu with items for the added actions; the caller disposes the items.
 */
public final class PopupMenuBuilder implements MenuBuilder {
	private final boolean showIcons;
	private final Menu menu;

	public PopupMenuBuilder(final boolean showIcons, @NotNull final Menu menu) {
		this.showIcons = showIcons;
		this.menu = menu;
	}

	@Override
	public void add(@NotNull final Action action) {
		final MenuItem item = MenuPopulator.add(action, menu);
		if (!showIcons) {
			item.setImage(null);
		}
	}

	/**
	 * Removes separators the menu would end with.
	 */
	public void finish() {
		for (int i = menu.getItemCount() - 1; i >= 0 && (menu.getItem(i).getStyle() & SWT.SEPARATOR) != 0; i--) {
			menu.getItem(i).dispose();
		}
	}
}
