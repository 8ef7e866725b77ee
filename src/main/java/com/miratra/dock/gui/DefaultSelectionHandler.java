/*
 * Handles default selection on a dock tree item by switching the manager between showing this item
 * alone and clearing the selection.
 */
package com.miratra.dock.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DefaultSelectionHandler extends SelectionAdapter {

    final DockItem owner;

    DefaultSelectionHandler(DockItem item) {
        owner = item;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
        // Each item in a container registers its own handler, so only the handler that owns the
        // event's tree item acts.
        if (e.item != owner.treeItem) {
            return;
        }

        owner.manager.selectItem(owner.manager.selectedKey != null ? null : owner.item.getKey());
    }

}
