package bravarix;

import org.jetbrains.annotations.NotNull;

/* package */ interface TreeListener
{
    void childInserted(@NotNull TreeNode parent, int i);

    void childRemoved(@NotNull TreeNode parent, @NotNull TreeNode child);
}
