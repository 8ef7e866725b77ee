/*
 * Receives child insertions and removals fired from anywhere in a TreeNode's tree.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/* package */ interface TreeListener
{
    void childInserted(@NotNull TreeNode child, int index);

    void childRemoved(@NotNull TreeNode parent, @NotNull TreeNode child);
}
