package com.miratra.dock.gui;

public interface ItemSelectionListener {

    /** Notifies listeners that the user invokes the close operation. */
    void onItemClosed(DockItemInfo info);

}
