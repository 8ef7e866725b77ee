/*
 * Base for views that render TreeNode items. Subclasses supply a cell and its styled text for each
 * node, and may supply a popup menu and tooltip text. createPainter builds the TreeItemHandler for
 * a NodeTree and attaches a tooltip helper whose TooltipListener calls back into fillToolTip.
 */
package bravarix;

import com.miratra.dock.gui.Cell;
import com.miratra.dock.gui.StyledTextBuilder;
import com.miratra.dock.gui.ToolTipSupport;

import org.jetbrains.annotations.NotNull;

public abstract class TreeViewBase
    implements PainterFactory
{
    public abstract Cell createView(@NotNull final TreeNode treeNode, @NotNull final ViewContext context);

    public abstract void fillView(@NotNull final TreeNode treeNode, @NotNull final ViewContext context, @NotNull final StyledTextBuilder builder);

    /**
     * Returns null by default; subclasses override it to supply a menu filler.
     */
    public MenuFiller getPopupMenu()
    {
        return null;
    }

    /**
     * The default adds nothing, so TooltipListener shows an empty builder unless a subclass fills
     * it.
     */
    protected void fillToolTip(@NotNull final TreeNode treeNode, @NotNull final StyledTextBuilder builder)
    {
        if (treeNode == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (builder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
    }

    @Override
    @NotNull
    public TreeItemPainter createPainter(@NotNull final NodeTree tree)
    {
        if (tree == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final TreeItemHandler treeItemHandler = new TreeItemHandler(tree, this);

        // The tooltip helper is created for the widget returned by tree.getTree() and is offset
        // vertically by one item height.
        final ToolTipSupport toolTip = new ToolTipSupport(tree.getTree());
        toolTip.setTimeout(10000);
        toolTip.setVerticalOffset(tree.getTree().getItemHeight());
        // Passing this view lets subclass overrides of fillToolTip decide what each tooltip shows.
        toolTip.setProvider(new TooltipListener(this, tree, toolTip));
        if (treeItemHandler == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return treeItemHandler;
    }
}
