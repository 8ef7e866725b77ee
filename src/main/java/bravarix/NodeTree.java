/*
 * Keeps an SWT Tree widget in step with a TreeNode model. Each node gets its own TreeItem, and
 * item data points back to the node. In lazy mode, a collapsed node that has children holds one
 * data-less dummy item, and real child items are made only when it expands. Expansion, selection
 * and the node-to-item map are tracked in fields beside the widget and checked against it by
 * verifyState. beginUpdate/endUpdate calls nest: while any are open, listener notifications and
 * consistency checks are held back until the outermost endUpdate.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.dock.gui.ActionBinder;
import com.miratra.dock.gui.LayoutUtil;
import com.miratra.dock.gui.Disposable;
import com.miratra.dock.gui.KeyStroke;
import com.miratra.dock.gui.TreeItemEvents;
import com.miratra.dock.gui.UiThread;

public abstract class NodeTree implements Disposable {
  /**
   * Full-row selection defaults to on everywhere except Windows; the constructor also turns it on
   * when maximizeSelection is passed.
   */
  public static final boolean forceFullSelection = Settings.getBoolean ("tree.forceFullSelection", !Platform.isWindows());
  /**
   * When true, child items exist only under expanded items, and unexpanded items with children
   * carry a single dummy child.
   */
  private static final boolean lazy = Settings.getBoolean ("tree.lazy", true);
  /**
   * Enables verifyState's checks, which are skipped while an update is open.
   */
  private static final boolean checkConsistency = Settings.getBoolean ("tree.check", ActionDebug.ENABLED);
  private static final Logger logger = LoggerFactory.getLogger ("q.tree");

  private final List<SelectionListener> selectionListeners;
  private final List<ExpansionListener> nodeListeners;
  private final List<TreeNode> pendingNodes;
  private final List<Refreshable> refreshListeners;
  /**
   * Owned by this class: the constructor creates these collections and they are never handed out
   * directly.
   */
  private final List<Object> deferredSelection;
  /**
   * Nodes whose items are expanded; verifyState requires every node here to have an expanded item
   * and every non-hidden ancestor to be here as well.
   */
  private final Set<TreeNode> expandedNodes;
  /**
   * Each mapped node's item, whose data must be that same node; findItem throws when this does not
   * hold.
   */
  final Map<TreeNode, TreeItem> nodeToItem;
  private final TreeListener nodeListener;
  private final Listener disposeListener;
  @Override
  public final boolean isDisposed() {
    return tree != null && tree.isDisposed();
  }

  protected final Tree tree;
  private TreeItemListener eventHandler;
  /**
   * Replaced as a whole and never mutated in place, so it may hold an immutable empty list.
   */
  private List<TreeNode> selection;
  private Enabled guard;
  /**
   * Nesting count of open beginUpdate calls; only the transitions 0→1 and 1→0 do real work.
   */
  private int updateDepth;
  private boolean rootVisible;
  protected boolean multiSelect;
  private boolean fireEvents;
  private boolean redrawOnSelect;
  /**
   * Set while showItem runs, so Expand events it raises are ignored by the widget listener.
   */
  private boolean showingItem;
  /**
   * Set during programmatic expand or collapse, so isExpanded tolerates the brief gap between the
   * widget state and expandedNodes.
   */
  private boolean expanding;

  protected abstract void onBeginUpdate();

  protected abstract void onEndUpdate();

  protected abstract Integer getNodeWidth (TreeNode node);

  protected NodeTree (@NotNull Composite parent, final boolean singleSelect, final boolean maximizeSelection, @Nullable final Point minSize) {
    super();
    this.pendingNodes = new ArrayList<TreeNode>(3);
    this.refreshListeners = new ArrayList<Refreshable>(3);
    this.deferredSelection = new ArrayList<Object>(3);
    this.expandedNodes = new HashSet<TreeNode>();
    this.nodeToItem = new HashMap<TreeNode, TreeItem>();
    this.selectionListeners = new ArrayList<SelectionListener>(3);
    this.nodeListeners = new ArrayList<ExpansionListener>(3);
    this.selection = Collections.emptyList();
    this.rootVisible = true;

    // The border is added unless the parent's "miratra.border" data is exactly Boolean.FALSE; a
    // missing key still gets a border.
    int style = singleSelect ? SWT.SINGLE : SWT.MULTI;
    if (forceFullSelection || maximizeSelection) {
      style |= SWT.FULL_SELECTION;
    }
    if (parent.getData("miratra.border") != Boolean.FALSE) {
      style |= SWT.BORDER;
    }
    this.tree = new Tree (parent, style);
    if (minSize != null) {
      LayoutUtil.setMinimumSize(this.tree, minSize);
    }
    // A single listener handles every widget event type registered below and sends each one to the
    // matching handler.
    final Listener listener = event -> {
      if (event.type == SWT.MeasureItem) {
        onMeasureItem(event);
      }
      else if (event.type == SWT.EraseItem) {
        TreeItemEvents.onEraseItem(event);
      }
      else if (event.type == SWT.PaintItem) {
        onItemAction(event);
      }
      else if (event.type == SWT.Selection) {
        updateSelection();
      }
      else if (event.type == SWT.Expand) {
        // Expansions caused by showItem are skipped here because the code that called showItem has
        // already expanded the parents through setExpanded.
        if (this.showingItem) {
          return;
        }

        final TreeItem treeItem = (TreeItem)event.item;
        final TreeNode node = requireNode(treeItem);
        onExpand(node, treeItem);
      }
      else if (event.type == SWT.Collapse) {
        final TreeItem treeItem = (TreeItem)event.item;
        final TreeNode node = requireNode(treeItem);
        onCollapse(node, treeItem);
      }
      else if (TreeItemEvents.isToggleClick(event)) {
        toggleSelected();
      }
      else if (event.type == SWT.Dispose) {
        // Detaches from the model root so the model stops calling back into a disposed widget.
        unregisterNodeListener();

        if (this.eventHandler != null) {
          this.eventHandler.reset(this);
        }
      }
    };
    this.tree.addListener(SWT.MeasureItem, listener);
    this.tree.addListener(SWT.EraseItem, listener);
    this.tree.addListener(SWT.PaintItem, listener);
    this.tree.addListener(SWT.Selection, listener);
    this.tree.addListener(SWT.Expand, listener);
    this.tree.addListener(SWT.Collapse, listener);
    this.tree.addListener(SWT.MouseDoubleClick, listener);
    this.tree.addListener(SWT.Dispose, listener);
    this.disposeListener = new TreeItemRemovalListener(this);
    if (!singleSelect) {
      ActionBinder.bind(new SelectAllAction (this), KeyStroke.of(SWT.MOD1, 'A'), this.tree);
    }
    if (Platform.isLinux()) {
      ActionBinder.bind(new ExpandAllAction (this), KeyStroke.of(0, SWT.ARROW_RIGHT), this.tree);
      ActionBinder.bind(new CollapseAllAction (this), KeyStroke.of(0, SWT.ARROW_LEFT), this.tree);
    }
    ActionBinder.bind(new ExpandSelectionAction (this), KeyStroke.of(SWT.MOD1, SWT.ARROW_RIGHT), this.tree);
    ActionBinder.bind(new CollapseSelectionAction (this), KeyStroke.of(SWT.MOD1, SWT.ARROW_LEFT), this.tree);

    // Created here but attached to a root only in setRoot.
    this.nodeListener = new TreeChangeListener(this);
  }

  /**
   * Called when the user expands an item. The node must not already be recorded as expanded. In
   * lazy mode the dummy child is replaced by real items for every child. The item is then forced
   * open if the widget has not done so yet.
   */
  protected void onExpand (@NotNull final TreeNode node, @NotNull final TreeItem treeItem) {
    Assertions.check(this.expandedNodes.add(node));

    if (this.fireEvents) {
      fireItemMapped(node, treeItem);
    }

    if (lazy) {
      removeDummyChild(treeItem);
      createChildItems(node, treeItem);
    }

    if (!treeItem.getExpanded()) {
      treeItem.setExpanded(true);
      Assertions.check(treeItem.getExpanded());
    }
    notifyExpanded(node);
  }

  /**
   * Called when the user collapses an item. Expansion records for the whole subtree are dropped,
   * and selected nodes inside it are removed from the stored selection. In lazy mode all child
   * items are discarded and replaced by one dummy.
   */
  protected void onCollapse (@NotNull final TreeNode node, @NotNull final TreeItem treeItem) {
    Assertions.check(this.expandedNodes.remove(node));
    collapseDescendants(node);
    removeFromSelection(node, false);

    if (this.fireEvents) {
      fireItemMapped(node, treeItem);
    }

    if (lazy) {
      refreshItemChildren(node, treeItem);
    }
    notifyCollapsed(node);
  }

  /**
   * Opens an update. Only the outermost call checks consistency and calls onBeginUpdate, so nested
   * updates on one call path cost nothing extra.
   */
  public final void beginUpdate() {
    UiThread.checkAccess();
    Assertions.check(this.updateDepth < Integer.MAX_VALUE);
    if (this.updateDepth == 0) {
      verifyState();
    }
    this.updateDepth++;
    if (this.updateDepth != 1) {
      return;
    }
    onBeginUpdate();
  }

  /**
   * The selection is re-read from the widget at every level. Only the closing of the outermost
   * update prunes stale expansions, checks state and then notifies refresh and selection
   * listeners, because both notifications are held back while the depth is above zero.
   */
  public final void endUpdate() {
    UiThread.checkAccess();
    updateSelection();
    Assertions.check(this.updateDepth > 0);
    this.updateDepth--;
    if (this.updateDepth != 0) {
      return;
    }
    // Must run before verifyState, since nodes that lost all their children during the update
    // would otherwise fail the expanded-item checks.
    disposeCollapsed();

    verifyState();
    onEndUpdate();
    notifyRefreshed();
    notifySelectionChanged();
  }

  protected final boolean isUpdating() {
    return this.updateDepth > 0;
  }

  @NotNull
  protected final TreeItemPainter createView (@NotNull final PainterFactory painterFactory) {
    final TreeItemPainter painter = painterFactory.createPainter(this);
    setEventHandler(painter);
    return painter;
  }

  protected void setEventHandler (final TreeItemListener eventHandler) {
    this.eventHandler = eventHandler;
  }

  public final void addSelectionListener (@NotNull final SelectionListener listener) {
    this.selectionListeners.add(listener);
  }

  public final void setMultiSelect (final boolean multiSelect) {
    this.multiSelect = multiSelect;
  }

  public final void focusTree() {
    // Each context-menu request first moves keyboard focus to the tree; every call adds one more
    // listener.
    this.tree.addListener(SWT.MenuDetect, event -> this.tree.setFocus());
  }

  @NotNull
  public final Tree getTree() {
    return this.tree;
  }

  public void setRoot (@Nullable final TreeNode root) {
    // Must run before setData, because it finds the old root through getRoot, which reads the
    // widget data.
    unregisterNodeListener();

    if (root != null) {
      root.addListener(this.nodeListener);
    }
    this.tree.setData(root);
    // Rebuilding clears all expansion, so the stored selection is reset and refresh listeners are
    // told.
    rebuild();
    storeSelection(Collections.emptyList());
    notifyRefreshed();
  }

  public void setRootVisible (final boolean rootVisible) {
    if (this.rootVisible == rootVisible) {
      return;
    }
    this.rootVisible = rootVisible;
    // A rebuild is needed because hiding the root moves its children to the top level of the
    // widget.
    rebuild();
  }

  @Nullable
  public final TreeNode getRoot() {
    UiThread.checkAccess();
    return (TreeNode)this.tree.getData();
  }

  @NotNull
  public final TreeNode requireRoot() {
    return Assertions.checkNotNull(getRoot());
  }

  /**
   * Discards every item and all expansion state, then recreates items from the root. With lazy
   * mode and a visible root, you get one root item whose children each carry a dummy if they have
   * children. With a hidden root, the root's children become top-level items.
   */
  public final void rebuild() {
    setRedraw(false);

    try {
      this.tree.removeAll();
      this.nodeToItem.clear();
      this.expandedNodes.clear();
      final TreeNode root = getRoot();
      if (root != null) {
        if (this.rootVisible) {
          createItem(root, null, 0);
        }
        else {
          createChildItems(root, null);
        }
      }
      updateSelection();
    }
    finally {
      setRedraw(true);
    }
  }

  @Nullable
  public final TreeNode getSingleSelection() {
    // Returns null for zero or several selected nodes; requireItem throws if the single selected
    // node has lost its item.
    if (this.selection.size() != 1) {
      return null;
    }
    final TreeNode node = this.selection.get(0);
    requireItem(node);
    return node;
  }

  @NotNull
  public final List<TreeNode> getSelectedNodes() {
    // Returns a copy, and also checks that each selected node still has an item.
    final List<TreeNode> nodes = new ArrayList<TreeNode>(this.selection);
    for (final TreeNode node : nodes) {
      requireItem(node);
    }
    return nodes;
  }

  public final void setSelectedNode (@Nullable TreeNode node) {
    // A hidden root cannot be selected, so asking for it clears the selection instead.
    if (node != null && isHiddenRoot(node)) {
      node = null;
    }
    if (node == null) {
      if (this.tree.getSelectionCount() == 0) {
        return;
      }
      this.tree.deselectAll();
      storeSelection(Collections.<TreeNode>emptyList());
      notifySelectionChanged();
      return;
    }

    // If this node is already the only selected node, nothing changes and no listeners are
    // notified.
    if (this.tree.getSelectionCount() == 1) {
      final TreeItem[] selectionItems = this.tree.getSelection();
      Assertions.check(selectionItems.length == 1);
      if (getNode(selectionItems[0]) == node) {
        return;
      }
    }

    // Ancestors are expanded first so that ensureItem can find or build an item for the node even
    // in lazy mode.
    expandParents(node);
    // Programmatic setSelection raises no Selection event in SWT, so the stored selection and
    // listeners are updated by hand below.
    this.tree.setSelection(ensureItem(node));
    final List<TreeNode> nodes = new ArrayList<TreeNode>(1);
    nodes.add(node);
    storeSelection(nodes);
    notifySelectionChanged();
  }

  public final void setSelectedNodes (@Nullable Collection<TreeNode> nodes) {
    final TreeNode root = getRoot();
    if (root == null) {
      return;
    }

    if (nodes != null && !this.rootVisible && nodes.contains(root)) {
      // The hidden root is removed from a copy, leaving the caller's collection unchanged.
      nodes = new ArrayList<TreeNode>(nodes);
      nodes.remove(root);
    }
    if (nodes == null || nodes.isEmpty()) {
      if (this.tree.getSelectionCount() == 0) {
        return;
      }
      this.tree.deselectAll();
      storeSelection(Collections.<TreeNode>emptyList());
    }
    else {
      // Compares the item count and both directions of containment, so the widget and stored
      // selection must already match exactly before the call is skipped.
      if (this.tree.getSelectionCount() == nodes.size() && this.selection.containsAll(nodes) && nodes.containsAll(this.selection)) {
        return;
      }

      final TreeItem[] selection = new TreeItem[nodes.size()];
      final Iterator<TreeNode> iterator = nodes.iterator();
      for (int i = 0, length = selection.length; i < length; i++) {
        final TreeNode node = iterator.next();
        if (!isInTree(node)) {
          logger.error("Node " + ActionDebug.describe(node) + " is not within tree structure (root = " + ActionDebug.describe(root) + ")");
          // A node outside the current root aborts the whole call, leaving the previous widget and
          // stored selection in place.
          return;
        }

        if (lazy) {
          expandParents(node);
        }

        selection[i] = ensureItem(node);
      }
      this.tree.setSelection(selection);
      // A copy is stored so that later changes to the caller's collection do not affect the tree.
      storeSelection(new ArrayList<TreeNode>(nodes));
    }
    notifySelectionChanged();
  }

  public final boolean isExpanded (@NotNull final TreeNode node) {
    // A hidden root counts as expanded because its children are always shown at the top level.
    if (isHiddenRoot(node)) {
      return true;
    }

    final TreeItem treeItem = findItem(node);
    if (treeItem == null) {
      return false;
    }
    final boolean expanded = this.expandedNodes.contains(node);
    // Outside programmatic expand or collapse, a mismatch between the widget and expandedNodes is
    // treated as corrupt state and thrown.
    if (!this.expanding && treeItem.getExpanded() != expanded) {
      final String description = ActionDebug.describe(node);
      if (expanded) {
        throw new ActionException("should be expanded: " + description);
      }
      throw new ActionException("should be collapsed: " + description);
    }
    return expanded;
  }

  /**
   * With withChildren true, the node and every ancestor up to the visible top are expanded, and a
   * childless node is left alone. With false, only this node is collapsed. Subclasses learn of the
   * change through onNodeExpandChanged.
   */
  public final void setExpanded (@NotNull final TreeNode node, final boolean withChildren) {
    if (isHiddenRoot(node)) {
      return;
    }
    if (withChildren) {
      if (node.getChildCount() == 0) {
        return;
      }
      final TreeNode parentNode = node.getParent();
      if (parentNode != null && !isHiddenRoot(parentNode)) {
        // Recurses upward, so the outermost ancestor is expanded first and each item has a parent
        // item when ensureItem looks for it.
        setExpanded(parentNode, true);
      }
    }

    updateExpanded(node, withChildren);
    onNodeExpandChanged(node, withChildren);
  }

  /**
   * Changes one node's widget expansion and expandedNodes together. Expanding builds the item if
   * needed; collapsing an item that was never built only checks that the node is neither expanded
   * nor selected. Unlike onExpand and onCollapse, this raises no expansion notifications.
   */
  protected final void updateExpanded (@NotNull final TreeNode node, final boolean expanded) {
    verifyState();
    if (isHiddenRoot(node)) {
      return;
    }

    if (expanded) {
      final TreeItem treeItem = ensureItem(node);
      if (treeItem.getExpanded()) {
        Assertions.check(this.expandedNodes.contains(node));
        return;
      }

      if (node.getChildCount() == 0) {
        return;
      }

      this.expanding = true;
      try {
        // The node is recorded before child items are created, because createItem adds real
        // children only under nodes already in expandedNodes.
        Assertions.check(this.expandedNodes.add(node));
        if (lazy) {
          removeDummyChild(treeItem);
          createChildItems(node, treeItem);
        }
        treeItem.setExpanded(true);
      }
      finally {
        this.expanding = false;
      }
      verifyState();
      return;
    }

    final TreeItem treeItem = findItem(node);
    if (treeItem != null) {
      this.expanding = true;
      try {
        if (!treeItem.getExpanded()) {
          Assertions.check(!this.expandedNodes.contains(node));
          return;
        }
        // Selected descendants are dropped before their items are disposed by refreshItemChildren,
        // and the collapsing node itself is selected in the widget.
        removeFromSelection(node, true);
        treeItem.setExpanded(false);
        Assertions.check(this.expandedNodes.remove(node));
        if (lazy) {
          refreshItemChildren(node, treeItem);
        }
        collapseDescendants(node);
      }
      finally {
        this.expanding = false;
      }
    }
    else {
      Assertions.check(!this.expandedNodes.contains(node));
      Assertions.check(!this.selection.contains(node));
    }
    verifyState();
  }

  protected void onNodeExpandChanged (@NotNull final TreeNode node, final boolean withChildren) {
  }

  /**
   * Depth-first over the model, building items as needed. Each node that was actually collapsed is
   * expanded and reported to expansion listeners. Childless nodes stop the descent.
   */
  protected void expandRecursive (@NotNull final TreeNode node) {
    final List<TreeNode> children = node.getChildren();
    if (children.isEmpty()) {
      return;
    }

    verifyState();

    final TreeItem item = ensureItem(node);
    if (item.getExpanded()) {
      Assertions.check(this.expandedNodes.contains(node));
    }
    else {
      this.expanding = true;
      try {
        Assertions.check(this.expandedNodes.add(node));
        if (lazy) {
          removeDummyChild(item);
          createChildItems(node, item);
        }
        item.setExpanded(true);
      }
      finally {
        this.expanding = false;
      }
      notifyExpanded(node);
    }

    for (final TreeNode child : children) {
      expandRecursive(child);
    }
  }

  public void expandSelected() {
    final List<TreeNode> selectedNodes = getSelectedNodes();
    this.tree.setRedraw(false);
    try {
      for (final TreeNode node : selectedNodes) {
        expandRecursive(node);
      }
    }
    finally {
      this.tree.setRedraw(true);
    }
  }

  /** Expands every node, or collapses all but the paths to the selection. */
  public void setAllExpanded (final boolean expanded) {
    if (!expanded) {
      collapseAll();
      return;
    }
    this.tree.setRedraw(false);
    try {
      for (final TreeNode node : requireRoot().getChildren()) {
        expandRecursive(node);
      }
    }
    finally {
      this.tree.setRedraw(true);
    }
  }

  public void collapseSelection() {
    for (final TreeNode node : getSelectedNodes()) {
      setExpanded(node, false);
    }
  }

  public void collapseAll() {
    // Nodes on the path from the root to any selected node stay expanded so the selection remains
    // visible. The rest are collapsed in reverse display order, children before parents. For
    // example, visible [A, A1, B] with A1 selected leaves only B to collapse.
    final List<TreeNode> visibleNodes = getVisibleNodes();
    final Set<TreeNode> selected = new HashSet<TreeNode>();
    for (final TreeNode node : getSelectedNodes()) {
      selected.addAll(node.getPathFromRoot());
    }
    for (final Iterator<TreeNode> iterator = visibleNodes.iterator(); iterator.hasNext(); ) {
      if (selected.contains(iterator.next())) {
        iterator.remove();
      }
    }
    Collections.reverse(visibleNodes);
    this.tree.setRedraw(false);
    try {
      for (final TreeNode node : visibleNodes) {
        setExpanded(node, false);
      }
    }
    finally {
      this.tree.setRedraw(true);
    }
  }

  /**
   * Ancestors are expanded, the item is scrolled into view and subclasses are told. The step is
   * then repeated asynchronously and followed by horizontal scrolling.
   */
  public final void revealNode (@NotNull final TreeNode node) {
    if (isHiddenRoot(node)) {
      return;
    }
    expandParents(node);
    final TreeItem ti = ensureItem(node);
    showItemSilently(ti);
    onNodeShown(node);
    // repeated once pending events are processed, then the horizontal scroll position is adjusted
    this.tree.getDisplay().asyncExec (() -> {
      if (ti.isDisposed()) {
        return;
      }
      showItemSilently(ti);
      onNodeShown(node);
      final ScrollBar scrollBar = NodeTree.this.tree.getHorizontalBar();
      if (scrollBar == null) {
        return;
      }
      final Rectangle bounds = ti.getBounds();
      // Example with bounds x=300, width 100, thumb 200 and scroll position 0: the span 295..405
      // is cut on the right, so the position becomes 405-200=205. Spans at least as wide as the
      // thumb are aligned to their left edge.
      final int pad = 5;
      final int nodeLeft = bounds.x - pad;
      // A subclass may give a width different from the item bounds; null falls back to
      // bounds.width.
      final Integer nodeWidth = NodeTree.this.getNodeWidth(node);
      final int nodeRight = nodeLeft + (nodeWidth == null ? bounds.width : nodeWidth) + pad;

      final int thumb = scrollBar.getThumb();
      if (nodeRight - nodeLeft >= thumb) {
        scrollBar.setSelection(nodeLeft);
      }
      else {
        final int scrollPosition = scrollBar.getSelection();
        final boolean nodeCutLeft = nodeLeft < scrollPosition;
        final boolean nodeCutRight = nodeRight > scrollPosition + thumb;
        if (nodeCutLeft) {
          scrollBar.setSelection(nodeLeft);
        }
        else if (nodeCutRight) {
          scrollBar.setSelection(nodeLeft + nodeRight - nodeLeft - thumb);
        }
      }
    });
  }

  protected void onNodeShown (@NotNull final TreeNode node) {
  }

  protected final void notifyExpanded (@NotNull final TreeNode node) {
    for (final ExpansionListener listener : this.nodeListeners) {
      listener.nodeExpanded(node);
    }
  }

  protected final void notifyCollapsed (@NotNull final TreeNode node) {
    for (final ExpansionListener listener : this.nodeListeners) {
      listener.nodeCollapsed(node);
    }
  }

  protected final void notifyRefreshed() {
    // Held back while an update is open; the outermost endUpdate sends it instead.
    if (isUpdating()) {
      return;
    }
    for (final Refreshable listener : this.refreshListeners) {
      listener.refresh();
    }
  }

  public InfoMessage hitTest (@NotNull final Point coordinates) {
    // Returns null over empty space and over dummy items, which have no node.
    final TreeItem item = this.tree.getItem(coordinates);
    if (item == null) {
      return null;
    }

    final TreeNode node = getNode(item);
    if (node == null) {
      return null;
    }

    return new InfoMessage(node, item.getBounds());
  }

  @NotNull
  public List getVisibleNodes() {
    final ArrayList<TreeNode> nodes = new ArrayList<TreeNode>();
    collectNodes(this.tree.getItems(), nodes);
    return nodes;
  }

  @NotNull
  public List getChildNodes (@NotNull final TreeNode node, final boolean visibleOnly) {
    final TreeItem[] items;
    if (isHiddenRoot(node)) {
      items = this.tree.getItems();
    }
    else {
      final TreeItem existingItem = requireItem(node);
      if (visibleOnly && !isVisibleItem(existingItem)) {
        return Collections.emptyList();
      }
      items = existingItem.getItems();
    }
    final ArrayList<TreeNode> nodes = new ArrayList<TreeNode>();
    collectNodes(items, nodes);
    return nodes;
  }

  @NotNull
  protected TreeItem requireItem (@NotNull final TreeNode node) {
    final TreeItem treeItem = findItem(node);
    if (treeItem == null) {
      throw new ActionException();
    }
    return Assertions.checkNotNull(treeItem);
  }

  @Nullable
  protected TreeItem findItem (@NotNull final TreeNode node) {
    final TreeItem treeItem = this.nodeToItem.get(node);
    if (treeItem != null) {
      if (treeItem.isDisposed()) {
        throw new ActionException("Item disposed for " + node);
      }
      final TreeNode itemNode = getNode(treeItem);
      if (itemNode != node) {
        throw new ActionException("Invalid node mapping: " + node + " vs. " + itemNode);
      }
    }
    return treeItem;
  }

  /**
   * Adds an item for a node newly inserted into the model at childIndex. In lazy mode, a parent
   * without an item needs nothing, because its children are built when the parent itself is
   * materialized and expanded.
   */
  protected void insertNode (@NotNull final TreeNode node, final int childIndex) {
    verifyState();
    final TreeNode parentNode = Assertions.checkNotNull(node.getParent());
    final TreeItem parentItem;
    if (isHiddenRoot(parentNode)) {
      parentItem = null;
    }
    else {
      parentItem = findItem(parentNode);
      if (parentItem == null) {
        if (lazy) {
          verifyState();

          return;
        }
        throw new ActionException();
      }
    }
    createItem(node, parentItem, childIndex);

    verifyState();
  }

  /**
   * Removes the item of a node that has left the model. If the node never had an item in lazy
   * mode, only the parent's dummy may need to go once the parent has no children left. Otherwise
   * expansions are dropped, the item is disposed and the node and its mapped descendants are
   * unmapped.
   */
  protected void removeNode (@NotNull final TreeNode parentNode, @NotNull final TreeNode node) {
    final TreeItem treeItem = findItem(node);
    if (treeItem == null) {
      Assertions.check(!this.expandedNodes.contains(node));
      if (lazy && parentNode.getChildCount() == 0) {
        final TreeItem parentItem = findItem(parentNode);
        if (parentItem != null) {
          removeDummyChild(parentItem);
        }
      }

      verifyState();

      return;
    }

    if (this.expandedNodes.remove(node)) {
      collapseDescendants(node);
    }

    // Outside an update, a parent that is now empty is collapsed at once; during an update,
    // disposeCollapsed does this at the end.
    if (!isUpdating() && parentNode.getChildCount() == 0 && this.expandedNodes.remove(parentNode)) {
      final TreeItem parentItem = requireItem(parentNode);
      parentItem.setExpanded(false);
    }

    // On Linux, the rest of the selection is saved before disposal and applied again afterwards.
    if (Platform.isLinux() && this.selection.contains(node)) {
      final List<TreeNode> remainingSelection = new ArrayList<TreeNode>(this.selection);
      remainingSelection.remove(node);
      treeItem.dispose();
      setSelectedNodes(remainingSelection);
    }
    else {
      treeItem.dispose();
    }
    removeSubtree(node);

    verifyState();
  }

  @Nullable
  public final TreeNode getNode (@NotNull final TreeItem item) {
    return (TreeNode)item.getData();
  }

  @NotNull
  protected final TreeNode requireNode (@NotNull final TreeItem item) {
    return Assertions.checkNotNull((TreeNode)item.getData());
  }

  protected final boolean isHiddenRoot (@NotNull final TreeNode node) {
    // The root is hidden only when it is the current root and rootVisible is off.
    return node == getRoot() && !this.rootVisible;
  }

  public final void setRedraw (final boolean redraw) {
    this.tree.setRedraw(redraw);
  }

  @NotNull
  protected final TreeItem ensureItem (@NotNull final TreeNode node) {
    final TreeItem treeItem = findItem(node);
    if (treeItem != null) {
      return treeItem;
    }

    if (Settings.getBoolean ("tree.autoCreate", false)) {
      throw new ActionException("no item for node " + node);
    }

    if (node == requireRoot()) {
      if (!this.rootVisible) {
        throw new ActionException();
      }

      // A visible root is always the first top-level item.
      final TreeItem item = this.tree.getItem(0);
      createNodeIfMissing(item, 0);
      return item;
    }

    TreeNode parentNode = node.getParent();
    parentNode = Assertions.checkNotNull(parentNode);

    final TreeItem parentItem;
    final TreeItem nodeItem;
    final int nodeIndex;
    if (isHiddenRoot(parentNode)) {
      Assertions.check(this.tree.getItemCount() == parentNode.getChildCount());
      nodeIndex = parentNode.indexOfChild(node);
      nodeItem = this.tree.getItem(nodeIndex);
    }
    else {
      parentItem = ensureItem(parentNode);
      Assertions.check(parentItem.getItemCount() == parentNode.getChildCount());
      nodeIndex = parentNode.indexOfChild(node);
      nodeItem = parentItem.getItem(nodeIndex);
    }
    createNodeIfMissing(nodeItem, nodeIndex);
    return nodeItem;
  }

  public void updateSelection() {
    // Rebuilds the stored selection from the widget's selected items; every selected item must
    // carry a node.
    final TreeItem[] items = this.tree.getSelection();
    final List<TreeNode> nodes = new ArrayList<TreeNode>(items.length);
    for (final TreeItem item : items) {
      final TreeNode node = requireNode(item);
      if (this.redrawOnSelect) {
        fireItemMapped(node, item);
      }
      nodes.add(node);
    }
    storeSelection(nodes);
    if (this.redrawOnSelect) {
      this.tree.redraw();
    }
    notifySelectionChanged();
  }

  private void setFirstExpanded (final boolean expanded) {
    // Acts only when exactly one node is selected.
    final TreeNode node = getSingleSelection();
    if (node == null) {
      return;
    }

    setExpanded(node, expanded);
  }

  /**
   * Drops expansion records for nodes that have lost their item or all their children, and
   * collapses such items if they still exist.
   */
  private void disposeCollapsed() {
    for (final Iterator<TreeNode> iterator = this.expandedNodes.iterator(); iterator.hasNext(); ) {
      final TreeNode node = iterator.next();
      final TreeItem item = findItem(node);
      if (item != null) {
        if (node.getChildCount() > 0) {
          continue;
        }

        Assertions.check(item.getItemCount() == 0);
        item.setExpanded(false);
        // If the item still reports expanded after an empty collapse, a temporary child is added
        // so that the collapse can take effect, and is then disposed.
        if (item.getExpanded()) {
          final TreeItem child = new TreeItem (item, SWT.NONE);
          item.setExpanded(false);
          child.dispose();
          Assertions.check(!item.getExpanded());
        }
      }
      iterator.remove();
    }
  }

  private void verifyState() {
    if (!checkConsistency || isUpdating()) {
      return;
    }

    // Verify that all expanded nodes have an expanded item
    for (final TreeNode node : this.expandedNodes) {
      final TreeItem item = findItem(node);
      if (item == null) {
        throw new ActionException("No item found for: " + ActionDebug.describe(node));
      }
      if (!item.getExpanded()) {
        throw new ActionException("Should be expanded: " + ActionDebug.describe(node));
      }

      // Verify that all parent nodes are also expanded
      for (final TreeNode parent : node.getPathFromRoot()) {
        if (isHiddenRoot(parent)) {
          continue;
        }
        if (!this.expandedNodes.contains(parent)) {
          throw new ActionException("Parent not expanded: " + ActionDebug.describe(node) + "\n" + ActionDebug.describe(parent));
        }
      }
    }

    // Verify that all items are correctly expanded and mapped
    final LinkedList<TreeItem> stack = new LinkedList<TreeItem>(Arrays.asList(this.tree.getItems()));
    // Items are taken from the front and their children added at the back, so the walk is
    // breadth-first over all materialized items.
    while (!stack.isEmpty()) {
      final TreeItem item = stack.remove(0);
      final TreeNode node = requireNode(item);
      final boolean actualExpanded = item.getExpanded();
      final boolean expectedExpanded = this.expandedNodes.contains(node);
      if (actualExpanded != expectedExpanded) {
        throw new ActionException("Node should be expanded:" + expectedExpanded + " " + ActionDebug.describe(node));
      }
      final TreeItem[] children = item.getItems();
      // In lazy mode a collapsed item must be empty or hold exactly one dummy, and nothing below
      // it is checked.
      if (lazy && !expectedExpanded) {
        if (children.length == 0) {
          continue;
        }
        if (children.length != 1) {
          throw new ActionException("One dummy node expected: " + children.length + " " + ActionDebug.describe(node));
        }
        if (getNode(children[0]) != null) {
          throw new ActionException("Dummy node expected: " + ActionDebug.describe(node));
        }
      }
      else {
        stack.addAll(Arrays.asList(children));
      }
    }

    // Verify that selection is valid
    for (final TreeNode node : this.selection) {
      if (findItem(node) == null) {
        throw new ActionException("Selection node " + node + " not valid any more");
      }
    }
  }

  /**
   * True only if the item and every ancestor item are expanded.
   */
  private boolean isVisibleItem (@NotNull final TreeItem item) {
    if (!item.getExpanded()) {
      return false;
    }
    final TreeItem parentItem = item.getParentItem();
    if (parentItem != null) {
      return isVisibleItem(parentItem);
    }
    return true;
  }

  /**
   * Nodes outside the current root are logged and ignored. Otherwise the parent chain is expanded
   * by setExpanded(parent, true).
   */
  private void expandParents (@NotNull final TreeNode node) {
    if (!isInTree(node)) {
      logger.error("Node " + ActionDebug.describe(node) + " is not within tree structure (root = " + ActionDebug.describe(getRoot()) + ")");
      return;
    }
    final TreeNode parent = node.getParent();
    if (parent != null) {
      setExpanded(parent, true);
    }
  }

  /**
   * Breadth-first over the model. It only goes below nodes that were recorded as expanded, and
   * removes each of them from expandedNodes. In lazy mode the items are left alone, because the
   * caller discards the child items.
   */
  private void collapseDescendants (@NotNull final TreeNode node) {
    final LinkedList<TreeNode> queue = new LinkedList<TreeNode>(node.getChildren());
    while (queue.size() > 0) {
      final TreeNode child = queue.remove(0);
      if (this.expandedNodes.remove(child)) {
        queue.addAll(child.getChildren());
        if (lazy) {
          continue;
        }
        final TreeItem item = requireItem(child);
        Assertions.check(item.getExpanded());
        item.setExpanded(false);
      }
    }
  }

  /**
   * Follows parent links from the node; a chain that ends without reaching the current root means
   * the node is not in this tree.
   */
  private boolean isInTree (@NotNull final TreeNode node) {
    final TreeNode rootNode = requireRoot();
    for (TreeNode current = node; current != null; current = current.getParent()) {
      if (current == rootNode) {
        return true;
      }
    }
    return false;
  }

  private void showItemSilently (@NotNull final TreeItem item) {
    this.showingItem = true;
    try {
      this.tree.showItem(item);
    }
    finally {
      this.showingItem = false;
    }
  }

  private void storeSelection (@NotNull final List<TreeNode> selection) {
    this.selection = selection;
  }

  private void removeChildren (@NotNull final TreeNode node) {
    for (final TreeNode child : node.getChildren()) {
      removeSubtree(child);
    }
  }

  /**
   * Stops at the first descendant without a mapping, since no items are ever built below an
   * unmapped node.
   */
  private void removeSubtree (@NotNull final TreeNode node) {
    if (unmapNode(node)) {
      removeChildren(node);
    }
  }

  private boolean unmapNode (@NotNull final TreeNode node) {
    final TreeItem item = this.nodeToItem.remove(node);
    if (item != null) {
      final TreeNode mappedNode = getNode(item);
      if (mappedNode != node) {
        throw new ActionException("Invalid item mapping for " + node + " vs. " + mappedNode);
      }
      checkMapping();
    }
    // If a removed node was selected, the selection is re-read from the widget, which must no
    // longer contain it.
    if (this.selection.contains(node)) {
      updateSelection();
      Assertions.check(!this.selection.contains(node));
    }
    return item != null;
  }

  private void checkMapping() {
    if (logger.isDebugEnabled()) {
      logger.debug("nodeToItem.size() = " + this.nodeToItem.size());
    }
  }

  /**
   * Items that already carry a node are kept; only data-less items get a node from their position.
   */
  private void createNodeIfMissing (@NotNull final TreeItem item, final int childIndex) {
    if (getNode(item) == null) {
      createNode(item, childIndex);
    }
  }

  /**
   * Forwards measuring to the event handler. It skips an empty tree, dummy items (logged only when
   * not lazy), nodes under another root, and a hidden root.
   */
  private void onMeasureItem (@NotNull final Event measureEvent) {
    final TreeNode root = getRoot();
    if (root == null) {
      logIgnored("measure for empty tree");
      return;
    }
    final TreeNode node = getNode((TreeItem)measureEvent.item);
    if (node == null) {
      if (!lazy) {
        logIgnored("invalid/null node ignored");
      }
      return;
    }
    if (root != node.getRoot()) {
      logIgnored("invalid node ignored");
      return;
    }
    if (isHiddenRoot(node)) {
      logIgnored("invisible root ignored");
      return;
    }
    this.eventHandler.measureItem(node, measureEvent);
  }

  private void logIgnored (@Nullable final String cause) {
    // The exception is never thrown; it only gives the warning a stack trace.
    final ActionException exception = new ActionException();
    logger.warn(cause, exception);
  }

  private void onItemAction (@NotNull final Event paintEvent) {
    TreeItemEvents.onPaintItem(paintEvent);
    final TreeNode node = getNode((TreeItem)paintEvent.item);
    if (node == null) {
      if (!lazy) {
        logIgnored("invalid/null node ignored");
      }
      return;
    }
    this.eventHandler.paintItem(node, paintEvent);
  }

  /**
   * Picks the node from the item's position. Under a parent item it is the parent node's child at
   * index. At top level it is the root when the root is visible, and the root's child at index
   * when it is not.
   */
  private void createNode (@NotNull final TreeItem item, final int index) {
    final TreeNode node;
    final TreeItem parentItem = item.getParentItem();
    if (parentItem != null) {
      final TreeNode parentNode = requireNode(parentItem);
      Assertions.check(index < parentNode.getChildCount());
      node = parentNode.getChild(index);
    }
    else if (this.rootVisible) {
      node = requireRoot();
    }
    else {
      final TreeNode root = requireRoot();
      Assertions.check(index < root.getChildCount());
      node = root.getChild(index);
    }

    mapNode(node, item);
  }

  private void toggleSelected() {
    if (this.guard != null && this.guard.isEnabled()) {
      return;
    }
    // Acts only on a single selection with children, and never on macOS. Notifications are sent
    // here because setExpanded sends none itself.
    if (Platform.isMacOs() || this.selection.size() != 1) {
      return;
    }
    final TreeNode selected = this.selection.iterator().next();
    if (selected.getChildCount() <= 0) {
      return;
    }
    if (isExpanded(selected)) {
      setExpanded(selected, false);
      notifyCollapsed(selected);
    }
    else {
      setExpanded(selected, true);
      notifyExpanded(selected);
    }
  }

  private void notifySelectionChanged() {
    if (isUpdating()) {
      return;
    }
    // Listeners are called on a copy, so one may add or remove listeners during the callback.
    final SelectionListener[] copy = this.selectionListeners.toArray(new SelectionListener[this.selectionListeners.size()]);
    for (final SelectionListener listener : copy) {
      listener.selectionChanged();
    }
  }

  /**
   * Builds items for all children in order, and createItem recurses into them. In lazy mode a
   * non-expanded parent gets a single dummy instead.
   */
  private void createChildItems (@NotNull final TreeNode node, @Nullable final TreeItem parentItem) {
    for (int i = 0; i < node.getChildCount(); i++) {
      createItem(node.getChild(i), parentItem, i);
    }
  }

  /**
   * Lazy mode only. All child items are discarded, and one dummy is added back when the node still
   * has children so the item stays expandable.
   */
  private void refreshItemChildren (@NotNull final TreeNode node, @NotNull final TreeItem item) {
    if (!lazy) {
      return;
    }
    this.tree.setRedraw(false);
    try {
      item.removeAll();
      if (node.getChildCount() > 0) {
        addDummyChild(item);
      }
    }
    finally {
      this.tree.setRedraw(true);
    }
  }

  private void addDummyChild (@NotNull final TreeItem item) {
    new TreeItem (item, SWT.NONE, 0);
  }

  private void removeDummyChild (@NotNull final TreeItem parentItem) {
    // The dummy must be the item's only child.
    Assertions.check(parentItem.getItemCount() == 1);
    final TreeItem dummyItem = parentItem.getItem(0);
    Assertions.check(getNode(dummyItem) == null);
    dummyItem.dispose();
  }

  private void createItem (@NotNull final TreeNode node, @Nullable final TreeItem parentItem, final int index) {
    Assertions.check(index >= 0);
    // Under a collapsed parent no real item is made; only one dummy is ensured. Top-level items
    // are always real.
    if (lazy && parentItem != null) {
      final TreeNode parentNode = node.getParent();
      if (parentNode != null && !this.expandedNodes.contains(parentNode)) {
        if (parentItem.getItemCount() == 0) {
          addDummyChild(parentItem);
        }
        return;
      }
    }

    // Built with style SWT.NONE at the given index, so the item order follows the model's child order.
    final TreeItem treeItem = parentItem != null ? new TreeItem(parentItem, SWT.NONE, index) : new TreeItem (this.tree, SWT.NONE, index);
    if (Platform.isMacOs()) {
      // forces the native item text to be refreshed
      final String text = treeItem.getText();
      treeItem.setText(text + ' ');
      treeItem.setText(text);
    }
    mapNode(node, treeItem);
    createChildItems(node, treeItem);
  }

  /**
   * Records the node-to-item mapping. The dispose listener is attached only the first time an item
   * gets data, so mapping the same node again adds no second listener. The event handler is then
   * told to fill in the item.
   */
  private void mapNode (@NotNull final TreeNode node, @NotNull final TreeItem item) {
    final TreeItem otherItem = this.nodeToItem.put(node, item);
    Assertions.check(otherItem == null || otherItem == item);

    checkMapping();

    // Assign listener (only once)
    final Object data = item.getData();
    if (data == null) {
      item.addListener(SWT.Dispose, this.disposeListener);
    }
    else {
      Assertions.check(data == node);
    }

    item.setData(node);
    fireItemMapped(node, item);
  }

  private void fireItemMapped (@NotNull final TreeNode node, @NotNull final TreeItem item) {
    this.eventHandler.itemUpdated(node, item);
  }

  private void unregisterNodeListener() {
    final TreeNode root = getRoot();
    if (root != null) {
      root.removeListener(this.nodeListener);
    }
  }

  /**
   * Visits items in display order and only goes below expanded items, so the dummies under
   * collapsed items are never collected.
   */
  private void collectNodes (@NotNull final TreeItem[] items, @NotNull final Collection c) {
    for (final TreeItem item : items) {
      c.add(getNode(item));
      if (item.getExpanded()) {
        collectNodes(item.getItems(), c);
      }
    }
  }

  /**
   * Removes from the stored selection every node for which hasAncestor(node) holds. The new list
   * is started only at the first match, by copying the entries before it. For example, [A, B, C]
   * with only B under node gives [A, C]. With doUpdate, the node itself is then selected in the
   * widget.
   */
  private void removeFromSelection (@NotNull final TreeNode node, final boolean doUpdate) {
    List<TreeNode> newSelection = null;
    for (final Iterator<TreeNode> iterator = this.selection.iterator(); iterator.hasNext(); ) {
      final TreeNode selected = iterator.next();
      if (selected.hasAncestor(node)) {
        if (newSelection == null) {
          newSelection = new ArrayList<TreeNode>(this.selection.size() - 1);
          for (final TreeNode s : this.selection) {
            if (s == selected) {
              break;
            }
            newSelection.add(s);
          }
        }
      }
      else if (newSelection != null) {
        newSelection.add(selected);
      }
    }
    if (newSelection != null) {
      storeSelection(newSelection);
      if (doUpdate) {
        this.tree.select(requireItem(node));
      }
    }
  }
}
