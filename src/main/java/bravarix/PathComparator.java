/*
 * Orders RepoPath values in one of two ways, either by their raw path strings or, in tree order,
 * by a sort key. Both orders compare through ByteArrays.compare.
 */
package bravarix;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

public final class PathComparator
    implements Comparator
{
    /**
     * TREE_ORDER compares the sort keys, which have a trailing separator and spaces in place of
     * separators. NAME_ORDER compares the stored path strings unchanged.
     */
    public static final PathComparator TREE_ORDER = new PathComparator(true);
    public static final PathComparator NAME_ORDER = new PathComparator(false);

    private final boolean treeOrder;

    private PathComparator(final boolean treeOrder)
    {
        this.treeOrder = treeOrder;
    }

    public int comparePaths(@NotNull final RepoPath path1, @NotNull final RepoPath path2)
    {
        return ByteArrays.compare(
            treeOrder ? toSortKey(path1) : path1.getPath(),
            treeOrder ? toSortKey(path2) : path2.getPath());
    }

    // Separators become spaces, so the entries below a directory sort right after the directory itself.
    private static String toSortKey(@NotNull final RepoPath path)
    {
        // For example, "/a/b" becomes " a b ". The appended separator also turns into a trailing
        // space.
        return (path.getPath() + "/").replace('/', ' ');
    }

    @Override
    public int compare(final Object o1, final Object o2)
    {
        // Both arguments must be RepoPath instances, or the casts throw ClassCastException.
        return comparePaths((RepoPath)o1, (RepoPath)o2);
    }
}
