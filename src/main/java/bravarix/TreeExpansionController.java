/*
 * Node tree view whose item widths come from a painter built by a factory, and which expands
 * chains of single children when a node is expanded. Instances are made only through the static
 * factory. Each width measurement uses a short-lived graphics context on the tree widget. The
 * begin and end update hooks switch redraw off and back on around a batch of changes.
 */
package bravarix;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

public final class TreeExpansionController extends NodeTree {
   private final TreeItemPainter renderer;
   /**
    * Always true, so the chain walk in onExpand runs on every expansion.
    */
   private final boolean autoExpand = true;

   @NotNull
   public static TreeExpansionController create(
      @NotNull Composite composite, boolean singleSelect, @NotNull Point defaultSize,
      @NotNull PainterFactory factory) {
      return new TreeExpansionController(composite, singleSelect, false, defaultSize, factory);
   }

   private TreeExpansionController(
      @NotNull Composite composite, boolean singleSelect, boolean noVerticalLines, @NotNull Point defaultSize,
      @NotNull PainterFactory factory) {
      super(composite, singleSelect, false, defaultSize);
      this.renderer = this.createView(factory);
   }

   @Override
   protected Integer getNodeWidth(@NotNull TreeNode itemNode) {
      // A graphics context is created for each measurement and disposed in finally, because SWT
      // graphics contexts hold native resources even when computeWidth throws.
      GC gc = new GC(this.tree);

      Integer width;
      try {
         width = this.renderer.computeWidth(gc, itemNode, this.tree);
      } finally {
         gc.dispose();
      }

      return width;
   }

   @Override
   protected void onBeginUpdate() {
      // Redraw stays off until onEndUpdate turns it back on, so the two hooks must be called as a
      // pair or the tree stops repainting.
      this.setRedraw(false);
   }

   @Override
   protected void onEndUpdate() {
      this.setRedraw(true);
   }

   @Override
   protected void onExpand(@NotNull TreeNode viewNode, @NotNull TreeItem item) {
      // The base expansion runs first, before the chain walk below.
      super.onExpand(viewNode, item);
      // Expand chains of single children automatically.
      if (this.autoExpand && viewNode.getChildCount() == 1) {
         TreeNode child = viewNode.getChild(0);

         // Example: expanding A, whose only child is B, whose only child is C, which has two
         // children, expands B and stops with C collapsed. If A's only child is a leaf, the loop
         // never runs.
         while (child.getChildCount() == 1) {
            this.setExpanded(child, true);
            this.ensureItem(child);
            child = child.getChild(0);
         }

      }
   }
}
