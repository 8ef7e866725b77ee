/*
 * Mutable tree node holding a parent link, a lazily created child list and a list of TreeListener
 * objects. insertChild detaches a node from its old parent before adding it. Every insertion or
 * removal is then reported to the listeners of the current root, which is found by walking parent
 * links. The child and listener lists are null while empty, so the accessors treat null as having
 * no entries.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TreeNode
{
    private TreeNode parent;

    /**
     * Holds TreeNode entries. It is created on first insert and set back to null by removeChild
     * when the last child goes.
     */
    private List children;

    /**
     * Listeners can be added only while this node has no parent. If the node later gains a parent,
     * events go to the new root's listeners instead.
     */
    private List listeners;

    protected TreeNode()
    {
    }

    public final List<TreeNode> getChildren()
    {
        if (children == null)
        {
            final List<TreeNode> results = Collections.emptyList();
            if (results == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return results;
        }

        // The result is a read-only view that follows later changes to the list. Once the children
        // empty and refill, a new list backs the node, and older views no longer see it.
        List<TreeNode> results = Collections.unmodifiableList(children);
        if (results == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return results;
    }

    @NotNull
    public final TreeNode getChild(int i)
    {
        // A node without children throws an ActionException for any index. An out-of-range index
        // on a non-empty list throws IndexOutOfBoundsException.
        if (children == null)
            throw new ActionException();

        final TreeNode results = ((TreeNode) children.get(i));
        if (results == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return results;
    }

    public final int getChildCount()
    {
        if (children == null)
            return 0;

        return children.size();
    }

    public final int indexOfChild(@Nullable final TreeNode treeNode)
    {
        if (treeNode == null)
            return -1;

        if (children == null)
            return -1;

        return children.indexOf(treeNode);
    }

    public final TreeNode getParent()
    {
        return parent;
    }

    /**
     * Lists the ancestors root first, without this node. For example, for c under b under a it
     * gives [a, b], and for a root it gives an empty list.
     */
    public final List<TreeNode> getPathFromRoot()
    {
        final List path = new LinkedList();
        TreeNode parent = this.parent;
        while (parent != null)
        {
            path.add(0, parent);
            parent = parent.parent;
        }
        if (path == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return path;
    }

    /* package */ void addListener(@NotNull final TreeListener listener)
    {
        if (listener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Listeners live only on roots, because the fire methods notify only the root's list.
        Assertions.isTrue(parent == null);

        if (listeners == null)
        {
            listeners = new ArrayList();
        }
        listeners.add(listener);
    }

    /* package */ void removeListener(@NotNull final TreeListener listener)
    {
        if (listener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        Assertions.isTrue(parent == null);

        if (listeners == null)
            return;

        listeners.remove(listener);
        // The empty list is dropped so that a root without listeners holds null, as it did before
        // the first add.
        if (listeners.isEmpty())
        {
            listeners = null;
        }
    }

    public final void addChild(@NotNull final TreeNode treeNode)
    {
        if (treeNode == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // If the node is already a child here, insertChild removes it first, leaving one fewer
        // child. For example, with 3 children including the node, it is removed and reinserted at
        // index 2, the new end.
        insertChild(treeNode.parent == this ? getChildCount() - 1 : getChildCount(), treeNode);
    }

    public final void insertChild(int index, @NotNull final TreeNode treeNode)
    {
        if (treeNode == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // A node is detached first and childRemoved is fired before childInserted. If the old
        // parent is this node, the index refers to the list without it.
        final TreeNode currentParent = treeNode.parent;
        if (currentParent != null)
        {
            currentParent.removeChild(treeNode);
        }

        if (children == null)
        {
            children = new ArrayList();
        }
        // The parent link is set before the list insert and the event, so listeners see the node
        // already attached.
        treeNode.parent = this;
        children.add(index, treeNode);

        fireChildInserted(treeNode, index);
    }

    public final boolean removeChildAt(int index)
    {
        // A node without children throws from getChild here instead of returning false.
        return removeChild(getChild(index));
    }

    public final boolean removeChild(final TreeNode treeNode)
    {
        if (children == null || treeNode == null)
            return false;

        final boolean results = children.remove(treeNode);
        if (results)
        {
            // The parent link is cleared and an empty list is dropped before the event fires, so
            // listeners see the final state. This node is still attached, so the event reaches the
            // same root as before.
            treeNode.parent = null;
            if (children.isEmpty())
            {
                children = null;
            }

            fireChildRemoved(this, treeNode);
        }

        return results;
    }

    @NotNull
    public final TreeNode getRoot()
    {
        // Recursion goes one level per ancestor, so the call depth equals the node's depth.
        TreeNode node = parent != null
                ? parent.getRoot()
                : this;
        if (node == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return node;
    }

    public boolean hasAncestor(@NotNull final TreeNode ancestorCandidate)
    {
        if (ancestorCandidate == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Only strict ancestors count: a node is not its own ancestor.
        TreeNode ancestor = parent;
        while (ancestor != null)
        {
            if (ancestor == ancestorCandidate)
                return true;

            ancestor = ancestor.parent;
        }

        return false;
    }

    private void fireChildInserted(@NotNull final TreeNode childNode, final int i)
    {
        if (childNode == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Only the listeners of the current root are notified, not those of any intermediate node.
        final TreeNode root = getRoot();

        if (root.listeners != null)
        {
            for (final Iterator j = root.listeners.iterator(); j.hasNext(); )
            {
                final TreeListener listener = (TreeListener) j.next();
                listener.childInserted(childNode, i);
            }
        }
    }

    private void fireChildRemoved(@NotNull final TreeNode parent, @NotNull final TreeNode childNode)
    {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (childNode == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        final TreeNode root = getRoot();

        if (root.listeners != null)
        {
            for (final Iterator i = root.listeners.iterator(); i.hasNext(); )
            {
                final TreeListener listener = (TreeListener) i.next();
                listener.childRemoved(parent, childNode);
            }
        }
    }
}
