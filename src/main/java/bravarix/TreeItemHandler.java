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
   private final CellPainter listener;
   private final NodeTree owner;
   private final TreeViewBase state;
   public TreeItemHandler(@NotNull NodeTree owner, @NotNull TreeViewBase state) {
      this.owner = owner;
      this.state = state;
      this.listener = new CellPainter(this);
      MenuFiller menu = state.getPopupMenu();
      if (menu != null) {
         this.listener.install(owner, menu);
      }
   }

   @Override
   public void itemUpdated(@NotNull TreeNode viewNode, @NotNull TreeItem item) {
   }

   @Override
   public void measureItem(@NotNull TreeNode viewNode, @NotNull Event event) {
      this.listener.measure(event, viewNode);
   }

   @Override
   public void paintItem(@NotNull TreeNode viewNode, @NotNull Event event) {
      this.listener.paint(event, viewNode);
   }

   @Override
   public void reset(@NotNull NodeTree view) {
      this.listener.clearCache();
   }

   @Override
   @SuppressWarnings("SameReturnValue")
   public int computeWidth(@NotNull GC gc, @NotNull TreeNode itemNode, @NotNull Control control) {
      return this.listener.computeSize(gc, itemNode, control).x;
   }

   @NotNull
   public Cell createNodeContent(@NotNull TreeNode viewNode) {
      return this.buildContent(this.state, viewNode);
   }

   public void fillNodeContent(@NotNull TreeNode viewNode, boolean item, @NotNull StyledTextBuilder pane) {
      TreeCellContext context = new TreeCellContext(this.owner, viewNode);
      this.state.fillView(viewNode, context, pane);
   }

   @Override
   public boolean isCompact() {
      return false;
   }

   @NotNull
   private Cell buildContent(@NotNull TreeViewBase view, @NotNull TreeNode viewNode) {
      return view.createView(viewNode, new TreeCellContext(this.owner, viewNode));
   }

   @Override
   @NotNull
   public Cell createContent(@NotNull Object modelNode) {
      return this.createNodeContent((TreeNode)modelNode);
   }

   @Override
   public void fillContent(@NotNull Object viewNode, boolean item, @NotNull StyledTextBuilder event) {
      this.fillNodeContent((TreeNode)viewNode, item, event);
   }
}
