package com.miratra.dock.gui;

import bravarix.CardPanel;
import bravarix.DockContainer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Shows the header control of a dock item in its container's top-right card panel when its tab is selected. */
final class ContainerHandler extends SelectionAdapter {
	private final DockItem owner;
	private final DockContainer container;

	ContainerHandler(DockItem owner, DockContainer container) {
		this.owner = owner;
		this.container = container;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (e.item == owner.treeItem && owner.headerControl != null) {
			((CardPanel) container.getTopRight()).showCard(owner.headerControl);
		}
	}
}
