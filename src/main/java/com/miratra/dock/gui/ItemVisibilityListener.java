/*
 * Turns a container's close request for its own tree item into hiding the item through the
 * manager, then tells the manager's close listener, if one is set.
 */
package com.miratra.dock.gui;

import bravarix.ItemEvent;
import bravarix.ItemEventListener;

class ItemVisibilityListener implements ItemEventListener {

    final DockItem owner;

    ItemVisibilityListener(DockItem item) {
        owner = item;
    }

    @Override
    public void close(ItemEvent e) {
        if (e.item != owner.treeItem) {
            return;
        }
        // Setting doit to false cancels the container's own close handling; the item is hidden and
        // the layout rebuilt instead.
        e.doit = false;

        owner.manager.hideItem(owner.item.getKey());

        if (owner.manager.closeListener != null) {
            owner.manager.closeListener.onItemClosed(owner.item);
        }
    }

    @Override
    public void showList(ItemEvent e) {
    }
}
