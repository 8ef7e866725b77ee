package com.miratra.dock.gui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/** Detaches a dock item's state listener when its container is disposed. */
final class Structure implements Listener {
	private final DockItem owner;
	private final ItemStateListener listener;

	Structure(DockItem owner, ItemStateListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void handleEvent(Event event) {
		owner.item.removeStateListener(listener);
	}
}
