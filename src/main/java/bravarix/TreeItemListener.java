/*
 * Per-item callbacks that a node tree sends to its painter: an update of a node's widget item,
 * measure and paint events for a node, and a reset for the whole tree.
 */
package bravarix;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

public interface TreeItemListener {
   void itemUpdated(@NotNull TreeNode node, @NotNull TreeItem item);

   void measureItem(@NotNull TreeNode node, @NotNull Event event);

   void paintItem(@NotNull TreeNode node, @NotNull Event event);

   void reset(@NotNull NodeTree tree);
}
