/*
 * Wraps one dockable control together with its info, optional header control, layout item and
 * current container. The manager parks it under a hidden parent with reparent, and a layout pass
 * then places it with attach. attach creates its tree item, registers listeners for close, default
 * selection, container events and state sync, and shares a CardPanel in the container's top-right
 * corner for header controls.
 */
package com.miratra.dock.gui;

import bravarix.Assertions;
import bravarix.LayoutItem;
import bravarix.CardPanel;
import bravarix.ItemSelection;
import bravarix.DockContainer;
import bravarix.DockTreeItem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class DockItem {

    @Override
    public String toString() {
        return item.getKey();
    }

	/**
	 * Moves the control and any header control under parent and drops the tree item and container,
	 * so that the next attach passes its null-container assertion.
	 */
	public void reparent(Composite parent) {
        if (control.getParent() != parent) {
            control.setParent(parent);
        }
        if (headerControl != null && headerControl.getParent() != parent) {
            headerControl.setParent(parent);
        }
        treeItem = null;
        container = null;
    }

	/**
	 * Must follow reparent, because it asserts that no container is set; selected makes this item
	 * the container's selection and shows its header card.
	 */
	public void attach(DockContainer container, boolean selected) {
		Assertions.assertTrue(this.container == null);
    	this.container = container;
        control.setParent(container);
        treeItem = new DockTreeItem(control, container, item.isClosable() ? SWT.CLOSE : SWT.NONE);
        container.addItemEventListener(new ItemVisibilityListener(this));
        container.addSelectionListener(new DefaultSelectionHandler(this));
        // The first item with a header control in a container creates the empty card panel, and
        // later items add their headers to it as further cards.
        CardPanel cardLayout = (CardPanel)container.getTopRight();
        if (headerControl != null) {
            boolean panelCreated = false;
            if (cardLayout == null) {
                cardLayout = new CardPanel(false, true, false, false, container);
                cardLayout.showCard(null);
                panelCreated = true;
            }
            headerControl.setParent(cardLayout);
            // The new panel is installed as top-right only after the header has been moved into
            // it.
            if (panelCreated) {
                container.setTopRight(cardLayout);
            }
        }
        if (selected) {
            container.setSelection(treeItem);
            if (cardLayout != null) {
                cardLayout.showCard(headerControl);
            }
        }

        container.addContainerHandler(new ContainerHandler(this, container));
        // Running the listener once for selection and text before registering it puts the
        // container in step with the item's current state.
        ItemStateListener stateListener = new ItemStateSync(this);
        stateListener.selectionChanged();
        stateListener.textChanged();
        this.item.addStateListener(stateListener);

        container.addListener(SWT.Dispose, new Structure(this, stateListener));
    }

    DockItemInfo item;
    Control control;
    Control headerControl;
    /**
     * Set by LayoutSyncListener at the start of every layout pass, before the build attaches the
     * item.
     */
    public LayoutItem layout;
    DockContainer container;
    DockTreeItem treeItem;
    DockManager manager;

    public Control getContainer() {
        return container;
    }


    /**
     * The container is marked "selected" when the item is selected, and its state is cleared with
     * null otherwise.
     */
    final void syncSelection() {
        ItemSelection.setState((item.isSelected() ? "selected" : null), container);
    }

}
