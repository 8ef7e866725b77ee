/*
 * Visitor for the build step of a layout pass. It turns each subtree into a nested
 * LayoutComposite, each slot into a DockContainer, and each item into an attached DockItem. Panels
 * are looked up in the shared layoutPanels map, which is keyed by tree node and seeded with the
 * root, so a parent must be visited before its children. Containers are stored by slot in
 * itemWidgets, which the item visit and later TabOrderListener read.
 */
package com.miratra.dock.gui;

import bravarix.LayoutItem;
import bravarix.LayoutListener;
import bravarix.LayoutTree;
import bravarix.LayoutSlot;
import bravarix.DockContainer;

import java.util.Map;
import java.util.Objects;

class LayoutBuildListener implements LayoutListener {

    final DockManager owner;
    final LayoutTree rootNode;
    final Map layoutPanels;
    final Map itemWidgets;

    LayoutBuildListener(DockManager manager, Map widgets, LayoutTree tree, Map panels) {
        owner = manager;
        itemWidgets = widgets;
        rootNode = tree;
        layoutPanels = panels;
    }

    // LayoutItem -> DockItem
    @Override
    public void visitItem(LayoutItem item) {
        LayoutSlot slot = item.getSlot();
        DockContainer dock = (DockContainer)itemWidgets.get(slot);
        DockItem dockItem = (DockItem)owner.items.get(item.getKey());

        // The item is selected when its key matches the slot's selected key, which storeSizes sets
        // from the container's previous selection.
        dockItem.attach(dock, Objects.equals(item.getKey(), slot.getSelectedKey()));

        // Uses the original tree, not the normalized one being walked, for the composite path.
        owner.mapCompositePath(item.getKey(), dock, rootNode);
    }

    // LayoutTree -> Composite
    @Override
    public void visitTree(LayoutTree tree) {
        LayoutTree parent = tree.getParent();

        LayoutComposite composite = (LayoutComposite)layoutPanels.get(parent);
        LayoutComposite newComposite = owner.createPanel(tree.isHorizontal(), composite);
        layoutPanels.put(tree, newComposite);
        // The extent is taken along the parent's orientation, giving the new panel's size within
        // its parent.
        composite.addChild(newComposite, tree.getExtent(parent.isHorizontal()));
    }

    // LayoutSlot -> Control
    @Override
    public void visitSlot(LayoutSlot slot) {
        LayoutTree parent = slot.getParent();

        LayoutComposite composite = (LayoutComposite)layoutPanels.get(parent);
        DockContainer container = new DockContainer(composite, 
                owner.hiddenParent.getData("miratra.border") == Boolean.FALSE);
        if (owner.defaultWidth > 0) {
            container.setDefaultWidth(owner.defaultWidth);
        }
        itemWidgets.put(slot, container);
        composite.addChild(container, slot.getExtent(parent.isHorizontal()));
        // Registers the container with layoutHelper, which was reset at the start of the pass.
        owner.layoutHelper.register(container);
    }
}
