/*
 * Connects a tree view's content to a cell painter, which is constructed with this object as its
 * content provider. Content requests are answered by delegating to the tree view with a new
 * TreeCellContext for the owner and the node. Measure and paint requests from the node tree go
 * straight to the painter. Width is the x part of the painter's computed size, and reset clears
 * the painter's cache. The untyped createContent and fillContent methods cast their argument to
 * TreeNode and then call the typed methods.
 */
package bravarix;

import com.miratra.dock.gui.Cell;
import com.miratra.dock.gui.CellContentProvider;
import com.miratra.dock.gui.CellPainter;
import com.miratra.dock.gui.StyledTextBuilder;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

public final class TreeItemHandler implements CellContentProvider, TreeItemPainter {
   private final CellPainter painter;
   private final NodeTree owner;
   private final TreeViewBase treeView;
   public TreeItemHandler(@NotNull NodeTree owner, @NotNull TreeViewBase treeView) {
      this.owner = owner;
      this.treeView = treeView;
      this.painter = new CellPainter(this);
      MenuFiller menu = treeView.getPopupMenu();
      // With no popup menu the install step is skipped, so whatever it would set up on the owner
      // is absent.
      if (menu != null) {
         this.painter.install(owner, menu);
      }
   }

   @Override
   public void itemUpdated(@NotNull TreeNode viewNode, @NotNull TreeItem item) {
   }

   @Override
   public void measureItem(@NotNull TreeNode viewNode, @NotNull Event event) {
      this.painter.measure(event, viewNode);
   }

   @Override
   public void paintItem(@NotNull TreeNode viewNode, @NotNull Event event) {
      this.painter.paint(event, viewNode);
   }

   @Override
   public void reset(@NotNull NodeTree view) {
      // Whatever the painter has cached is dropped, so later measuring and painting start fresh.
      this.painter.clearCache();
   }

   @Override
   @SuppressWarnings("SameReturnValue")
   public int computeWidth(@NotNull GC gc, @NotNull TreeNode itemNode, @NotNull Control control) {
      // Only the horizontal extent is returned; for example, a computed size of 180 by 20 yields
      // 180.
      return this.painter.computeSize(gc, itemNode, control).x;
   }

   @NotNull
   public Cell createNodeContent(@NotNull TreeNode viewNode) {
      return this.buildContent(this.treeView, viewNode);
   }

   public void fillNodeContent(@NotNull TreeNode viewNode, boolean item, @NotNull StyledTextBuilder pane) {
      // A new context is created on each call, pairing the owner with this node.
      TreeCellContext context = new TreeCellContext(this.owner, viewNode);
      this.treeView.fillView(viewNode, context, pane);
   }

   @Override
   public boolean isCompact() {
      return false;
   }

   @NotNull
   private Cell buildContent(@NotNull TreeViewBase view, @NotNull TreeNode viewNode) {
      // Content creation is delegated to the view, with a new context for the owner and the node.
      return view.createView(viewNode, new TreeCellContext(this.owner, viewNode));
   }

   @Override
   @NotNull
   public Cell createContent(@NotNull Object modelNode) {
      // Any argument that is not a TreeNode fails here with ClassCastException.
      return this.createNodeContent((TreeNode)modelNode);
   }

   @Override
   public void fillContent(@NotNull Object viewNode, boolean item, @NotNull StyledTextBuilder pane) {
      // Uses the same cast as createContent; a non-TreeNode argument throws before any filling
      // happens.
      this.fillNodeContent((TreeNode)viewNode, item, pane);
   }
}
