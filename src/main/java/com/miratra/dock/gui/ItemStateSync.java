package com.miratra.dock.gui;

/** Keeps the tab of a dock item in step with its {@link DockItemInfo}. */
final class ItemStateSync implements ItemStateListener {
	private final DockItem owner;

	ItemStateSync(DockItem owner) {
		this.owner = owner;
	}

	@Override
	public void selectionChanged() {
		owner.syncSelection();
	}

	@Override
	public void textChanged() {
		owner.treeItem.setText(owner.item.getText());
		owner.treeItem.setImage(owner.item.getImage());
	}
}
