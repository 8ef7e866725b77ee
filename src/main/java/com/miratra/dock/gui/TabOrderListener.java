/*
 * Final visitor of a layout pass: for each slot's container that has a top-right control, it
 * reorders the tab list so that control comes first, and the other children keep their order.
 */
package com.miratra.dock.gui;

import bravarix.Assertions;
import bravarix.LayoutItem;
import bravarix.LayoutListener;
import bravarix.LayoutTree;
import bravarix.LayoutSlot;
import bravarix.DockContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Control;

class TabOrderListener implements LayoutListener {

    final Map widgets;
    final DockManager owner;

    TabOrderListener(DockManager manager, Map map) {
        owner = manager;
        widgets = map;
    }

    @Override
    public void visitItem(LayoutItem item) {
    }

    @Override
    public void visitTree(LayoutTree tree) {
    }

    @Override
    public void visitSlot(LayoutSlot slot) {
        DockContainer dock = (DockContainer)widgets.get(slot);
        Control topRight = dock.getTopRight();
        if (topRight != null) {
            // Let the top-right control come first in the tab order
            List list = new ArrayList(Arrays.asList(dock.getChildren()));
            // The top-right control must be a direct child of the container, which the assertion
            // checks.
            boolean removed = list.remove(topRight);
            Assertions.assertTrue(removed);
            list.add(0, topRight);
            // For example, children [A, B, C] with B as the top-right control give the tab list
            // [B, A, C].
            dock.setTabList((Control[])list.toArray(new Control[list.size()]));
        }
    }

}
