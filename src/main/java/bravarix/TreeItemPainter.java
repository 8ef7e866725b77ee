/*
 * Item listener that can also report the width a node is drawn at, using a given graphics context
 * and control.
 */
package bravarix;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public interface TreeItemPainter extends TreeItemListener {
   int computeWidth(@NotNull GC gc, @NotNull TreeNode node, @NotNull Control control);
}
