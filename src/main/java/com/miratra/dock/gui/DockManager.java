/*
 * Builds and rebuilds a docking layout of SWT controls from a LayoutTree. Items are registered by
 * key and parked under a hidden composite. Each layout pass walks the tree with three visitors:
 * one binds layout items to dock items, one builds nested LayoutComposite panels and
 * DockContainers, and one fixes tab order. Pending tasks run after that. Hiding, showing and
 * selecting items all go through this pass. Current sizes are first read back into the layout
 * items so that a rebuild keeps the user's splits. Selecting an item lays out a tree holding only
 * that item until the selection is cleared.
 */
package com.miratra.dock.gui;

import bravarix.Assertions;
import bravarix.LayoutItem;
import bravarix.LayoutNode;
import bravarix.LayoutTree;
import bravarix.LayoutUtils;
import bravarix.Logger;
import bravarix.LoggerFactory;
import bravarix.ActionException;
import bravarix.DockContainer;
import bravarix.DockTreeItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public final class DockManager {

    private static final Logger log = LoggerFactory.getLogger("q.dockmanager");

    /** May be null. */
    private LayoutTree rootNode;
    private LayoutComposite rootPanel;
    /**
     * Invisible child of the root panel that holds every item control not placed in a container;
     * disposeStaleChildren spares it, so parked controls survive a rebuild.
     */
    Composite hiddenParent;
    Map items; // key -> DockItem
    private Map layoutNodes; // Composite -> LayoutNode
    LayoutHelper layoutHelper;

    private List afterLayoutTasks;

    /**
     * Key of the item shown alone, or null while the full layout tree is in use.
     */
    String selectedKey;
    /**
     * Notified by ItemVisibilityListener after a close has hidden an item; may be null.
     */
    ItemSelectionListener closeListener;
    /**
     * Passed to each new DockContainer only when greater than zero.
     */
    int defaultWidth;

    public DockManager(Composite parent) {
        rootPanel = createPanel(true, parent);
        hiddenParent = new Composite(rootPanel, SWT.NONE);
        hiddenParent.setVisible(false);
        items = new HashMap();
        layoutNodes = new HashMap();
        layoutHelper = new LayoutHelper();
        afterLayoutTasks = new ArrayList();
    }

    public Control getControl() {
        return rootPanel;
    }

    /** Adds a dockable item showing the control; the layout tree places it by its key. */
    public void addItem(DockItemInfo info, Control control) {
        DockItem item = new DockItem();
        item.item = info;
        item.control = control;
        item.manager = this;
        // New items start parked and invisible and appear only when an applied layout tree names
        // their key.
        item.reparent(hiddenParent);
        items.put(info.getKey(), item);
    }

    /** Lays the items out as the tree says. */
    public void setLayout(LayoutTree tree) {
        rootNode = tree;
        relayout();
    }

    /** Does nothing while no layout tree is set. */
    public void refreshLayout() {
        if (rootNode == null) {
            return;
        }

        // Passing null as the only control records the sizes of every visible child, so the next
        // rebuild starts from what the user sees.
        storeSizes(rootPanel, null);
    }

    /**
     * Hides the item that owns the focused control, if there is one, subject to setItemVisible's
     * closable rule.
     */
    public void hideFocused() {
        String focused = getFocusedKey();
        if (focused == null) {
            return;
        }

        hideItem(focused);
    }

    public void setItemVisible(boolean visible, String key) {
        DockItem item = (DockItem)Assertions.assertNotNull(items.get(key));
        // Hiding an item that is not closable is ignored, as is a request that matches the current
        // visibility.
        if (!visible && !item.item.isClosable()) {
            return;
        }

        // item.layout is set by a layout pass, so this fails for an item that no applied tree has
        // placed.
        LayoutItem layout = Assertions.assertNotNull(item.layout);
        if (layout.isVisible() == visible) {
            return;
        }

        // Sizes are saved before the flag changes, so the rebuild keeps the other items at their
        // current sizes.
        refreshLayout();
        layout.setVisible(visible);
        relayout();
    }

    /**
     * Switches between the full layout and one showing only the item that holds the focus. The
     * focus control is captured before the relayout and refocused afterwards if it still exists
     * and is visible.
     */
    public void toggleSelection() {
        Display display = rootPanel.getDisplay();
        Control focusControl = display.getFocusControl();

        if (selectedKey != null) {
            selectItem(null);
        } else {
            if (focusControl == null) {
                return;
            }

            String key = findKeyForControl(focusControl);
            if (key == null) {
                return;
            }

            selectItem(key);
        }

        if (focusControl != null && !focusControl.isDisposed() && focusControl.isVisible()) {
            focusControl.setFocus();
        }
    }

    /**
     * Does nothing when key equals the current selection, including when both are null. A key lays
     * out a tree holding only that item; null restores the full tree through relayout.
     */
    void selectItem(String key) {
        if (Objects.equals(selectedKey, key)) {
            return;
        }

        if (key != null) {
            Assertions.assertNotNull(items.get(key));

            LayoutTree selectTree = LayoutUtils.createTree();
            selectTree.addItem(key, 0, 0, true);
            layoutTree(selectTree);

            selectedKey = key;
        } else {
            selectedKey = null;
            relayout();
        }
    }

    final void hideItem(String key) {
        setItemVisible(false, key);
        PanelSupport.update(rootPanel);
    }

    /**
     * Returns null when nothing has focus or no item contains the focused control.
     */
    private String getFocusedKey() {
        Control focusControl = rootPanel.getDisplay().getFocusControl();
        if (focusControl == null) {
            return null;
        }

        return findKeyForControl(focusControl);
    }

    private void relayout() {
        if (rootNode == null) {
            return;
        }

        layoutTree(rootNode);
    }

    private void layoutTree(LayoutTree tree) {
        log.debug("layout: " + LayoutUtils.describe(tree));

        // Cleared before the build so that containers register afresh.
        layoutHelper.reset();

        // The sync pass must run first, because it points each dock item's layout field at its
        // LayoutItem in this tree, which storeSizes and setItemVisible later read.
        tree.accept(new LayoutSyncListener(this));

        // Redraw is turned off for the rebuild and is restored in finally even if a step throws.
        rootPanel.setRedraw(false);
        try {
            // Early reparent all items
            reparentItems();
            // Items are parked before the old panels are disposed, because disposing an SWT parent
            // also disposes its children, which would include the item controls.
            disposeStaleChildren();
            // The build walks the normalized tree, but LayoutBuildListener also receives the
            // original tree for mapping composite paths.
            LayoutTree workTree = LayoutUtils.normalize(tree);

            // Rebuilt from scratch on every pass by mapCompositePath.
            layoutNodes.clear();
            HashMap widgets = new HashMap();

            // Build layout panels and controls
            Map layoutPanels = new HashMap();
            // The root of the walked tree maps to rootPanel, so its direct children are created
            // inside the root panel.
            layoutPanels.put(workTree, rootPanel);
            workTree.accept(new LayoutBuildListener(this, widgets, tree, layoutPanels));

            // Make layout visible
            rootPanel.layout(null, SWT.ALL);

            // Tab order is fixed only after the build, once every container exists with its
            // top-right control.
            workTree.accept(new TabOrderListener(this, widgets));
        } finally {
            rootPanel.setRedraw(true);
        }
        // Pending tasks run after redraw has been turned back on.
        runPendingTasks();
    }

    /**
     * Walks the item's node and its container up both parent chains in step, recording for each
     * composite the layout node at the same depth. A composite reached from several items must map
     * to the same node each time or the assertion fails. The walk stops at the tree root, where
     * the composite must be rootPanel.
     */
    final void mapCompositePath(String itemKey, Composite composite, LayoutTree tree) {
        LayoutItem item = LayoutUtils.findItem(itemKey, tree);
        LayoutNode node = item.getSlot();

        while (true) {
            if (node == tree) {
                break;
            }
            Assertions.assertNotNull(node);
            Assertions.assertNotNull(composite);

            LayoutNode old = (LayoutNode)layoutNodes.get(composite);
            if (old == null) {
                layoutNodes.put(composite, node);
            } else {
                Assertions.assertTrue(old == node);
            }

            node = node.getParent();
            composite = composite.getParent();
        }
        Assertions.assertTrue(composite == rootPanel);
    }

    private void reparentItems() {
        for (Iterator ite = items.values().iterator(); ite.hasNext(); ) {
            DockItem item = (DockItem)ite.next();
            item.reparent(hiddenParent);
        }
    }

    /**
     * Disposes every child of the root panel except hiddenParent, which removes the panels and
     * containers of the previous build.
     */
    private void disposeStaleChildren() {
        Control[] remove = rootPanel.getChildren();
        for (int i = 0; i < remove.length; i++) {
            if (remove[i] != hiddenParent) {
                remove[i].dispose();
            }
        }
    }

    /** Stores the current sizes of the visible children in their layout items, only for the given control
      * if one is given, and descends into nested panels. */
    private void storeSizes(LayoutComposite panel, Control only) {
        panel.prepareLayout();

        Point panelSize = panel.getSize();
        // The orientation decides the axis: in a horizontal panel getChildSize gives a child's
        // width and the panel's height is shared. For example, a horizontal 800x600 panel with a
        // child of size 300 stores width 300 and height 600.
        boolean horiz = (panel.getOrientation() & SWT.HORIZONTAL) != 0;
        // Clamped at zero so that a negative panel size never reaches the layout items.
        int secondSize = Math.max(0, horiz ? panelSize.y : panelSize.x);
        Control[] children = panel.getChildren();
        for (int i = 0; i < children.length; i++) {
            Control child = children[i];
            // Hidden children are skipped entirely, including any panels nested in them.
            if (!child.getVisible()) {
                continue;
            }

            // When only is set, sizes are stored for that control alone, but the descent below
            // still runs for every visible child.
            if (only == null || child == only) {
                Set layouts = getLayoutsFor(child);
                if (layouts.size() > 0) {
                    int primarySize = panel.getChildSize(child);
                    for (Iterator ite = layouts.iterator(); ite.hasNext(); ) {
                        LayoutItem layout = (LayoutItem)ite.next();
                        if (horiz) {
                            layout.setWidth(primarySize);
                            layout.setHeight(secondSize);
                        } else {
                            layout.setWidth(secondSize);
                            layout.setHeight(primarySize);
                        }
                    }
                }
            }


            // For a container, the key of its selected tree item becomes the slot's selected key,
            // so the rebuild reselects the same tab; a container with no selection fails the
            // assertion.
            if (child instanceof LayoutComposite) {
                storeSizes((LayoutComposite)child, only);
            } else if (child instanceof DockContainer) {
                DockTreeItem treeItem = ((DockContainer)child).getSelection();
                DockItem item = findItemForTreeItem(Assertions.assertNotNull(treeItem));
                item.layout.getSlot().setSelectedKey(item.layout.getKey());
            }
        }
    }

    /**
     * Collects the layout items of placed dock items (those with a tree item) whose container is
     * this child; any non-container child, or a container with none, gives an empty set.
     */
    private Set getLayoutsFor(Control child) {
        if (!(child instanceof DockContainer)) {
            return Collections.emptySet();
        }

        Set result = null;
        for (Iterator ite = items.entrySet().iterator(); ite.hasNext(); ) {
            Entry e = (Entry)ite.next();
            DockItem item = (DockItem)e.getValue();
            if (item.treeItem != null && item.getContainer() == child) {
                if (result == null) {
                    result = new HashSet();
                }
                result.add(item.layout);
            }
        }
        return result != null ? Collections.unmodifiableSet(result) : Collections.emptySet();
    }

    /**
     * Linear search by identity; throws ActionException when no placed item owns the tree item.
     */
    private DockItem findItemForTreeItem(DockTreeItem item) {
        for (Iterator ite = items.entrySet().iterator(); ite.hasNext(); ) {
            Entry e = (Entry)ite.next();
            DockItem dockItem = (DockItem)e.getValue();
            if (dockItem.treeItem != null && dockItem.treeItem == item) {
                return dockItem;
            }
        }
        throw new ActionException("no dockControl for item " + item.getText());
    }

    /**
     * Every panel gets SWT.SMOOTH in addition to its orientation style.
     */
    LayoutComposite createPanel(boolean horiz, Composite parent) {
        int style = horiz ? SWT.HORIZONTAL : SWT.VERTICAL;
        style |= SWT.SMOOTH;
        return new LayoutComposite(parent, style);
    }

    final void runPendingTasks() {
        for (Iterator ite = afterLayoutTasks.iterator(); ite.hasNext(); ) {
            PendingTask task = (PendingTask)ite.next();
            task.run();
        }
    }

    /**
     * The map is rebuilt on each call, and the walk up the parent chain lets a widget nested deep
     * inside an item's control resolve to that item's key.
     */
    private String findKeyForControl(Control control) {
        Control check;
        Map controlToKey = buildControlKeyMap();
        for (check = control; check != null; check = check.getParent()) {
            String key = (String)controlToKey.get(check);
            if (key != null) {
                return key;
            }
        }
        return null;
    }

    /**
     * Maps both the control and any header control of every item to the item's key.
     */
    private Map buildControlKeyMap() {
        Map result = new HashMap();
        for (Iterator ite = items.entrySet().iterator(); ite.hasNext(); ) {
            Entry e = (Entry)ite.next();
            String key = (String)e.getKey();
            DockItem item = (DockItem)e.getValue();

            result.put(item.control, key);
            if (item.headerControl != null) {
                result.put(item.headerControl, key);
            }
        }
        return result;
    }
}
