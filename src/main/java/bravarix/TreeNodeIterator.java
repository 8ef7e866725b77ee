/*
 * Walks a subtree breadth-first, starting at the given node. nextNode takes the oldest pending
 * node and queues its children, so nodes come out level by level.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class TreeNodeIterator
        implements Iterator
{
    @NotNull
    private final List pending;

    public TreeNodeIterator(@NotNull final TreeNode treeNode)
    {
        if (treeNode == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        pending = new ArrayList();
        pending.add(treeNode);
    }

    @Override
    public boolean hasNext()
    {
        return pending.size() > 0;
    }

    @NotNull
    public TreeNode nextNode()
    {
        // Children are queued when their parent is returned. Later changes to the tree are not
        // seen for nodes already queued, and children added to an already visited node are
        // skipped.
        final TreeNode treeNode = (TreeNode) pending.remove(0);

        pending.addAll(treeNode.getChildren());

        return treeNode;
    }

    @Override
    public void remove()
    {
        // Removal is not supported; the iterator only reads the tree.
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next()
    {
        return nextNode();
    }
}
