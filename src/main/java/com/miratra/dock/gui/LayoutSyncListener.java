/*
 * First visitor of each layout pass: points every dock item named in the tree at its LayoutItem
 * and ignores trees and slots.
 */
package com.miratra.dock.gui;

import bravarix.LayoutItem;
import bravarix.LayoutListener;
import bravarix.LayoutTree;
import bravarix.LayoutSlot;

class LayoutSyncListener implements LayoutListener {

    final DockManager owner;

    LayoutSyncListener(DockManager manager) {
        owner = manager;
    }

    // LayoutItem -> DockItem
    @Override
    public void visitItem(LayoutItem item) {
        // Every key in the tree must already have been added with addItem; otherwise the lookup
        // returns null and the assignment throws.
        DockItem dockItem = (DockItem)owner.items.get(item.getKey());
        dockItem.layout = item;
    }

    @Override
    public void visitTree(LayoutTree tree) {
    }

    @Override
    public void visitSlot(LayoutSlot slot) {
    }

}
