/*
 * Supplies tooltip content for a NodeTree. On each request it hit-tests the point and takes the
 * TreeNode stored in the hit item's data. It then lets the TreeViewBase fill a StyledTextBuilder
 * for that node and shows the builder through the ToolTipSupport it was created with.
 */
package bravarix;

import com.miratra.dock.gui.StyledTextBuilder;
import com.miratra.dock.gui.ToolTipProvider;
import com.miratra.dock.gui.ToolTipSupport;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

class TooltipListener
    implements ToolTipProvider
{
    @NotNull
    final NodeTree tree;
    @NotNull
    final ToolTipSupport tooltip;
    @NotNull
    final TreeViewBase provider;

    TooltipListener(final TreeViewBase provider, @NotNull final NodeTree tree, @NotNull final ToolTipSupport tooltip)
    {
        this.provider = provider;
        this.tree = tree;
        this.tooltip = tooltip;
    }

    @Override
    public void showToolTip(@NotNull final Point point)
    {
        if (point == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final InfoMessage message = tree.hitTest(point);
        // With nothing under the point, the tooltip is shown with null content.
        if (message == null)
        {
            tooltip.show(null);
            return;
        }

        // The item data must be a TreeNode, or the cast throws ClassCastException. If there is no
        // data, the method returns without calling show, unlike the miss case above.
        final TreeNode treeNode = (TreeNode)message.getData();
        if (treeNode == null)
            return;

        final StyledTextBuilder builder = new StyledTextBuilder();
        // Only the view decides the content. The base fillToolTip adds nothing, so the builder may
        // be empty when it is shown.
        provider.fillToolTip(treeNode, builder);

        tooltip.show(builder);
    }
}
