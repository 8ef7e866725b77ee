package bravarix;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RenameMap
{
    @NotNull private final Map entries;

    RenameMap(Map entries)
    {
        this.entries = entries;
    }

    /**
     * Returns the rename whose new path is the given path.
     *
     * @param newPath the new path
     * @return the rename, or null if not found
     */
    @Nullable
    public Rename getByNewPath(RepoPath newPath)
    {
        return (Rename)entries.get(newPath);
    }

    /**
     * Returns the rename whose source (old) path is the given path.
     *
     * @param oldPath the old path
     * @return the rename, or null if not found
     */
    @Nullable
    public Rename findByOldPath(RepoPath oldPath)
    {
        for (Rename e : (Collection<Rename>)entries.values())
            if (e.getSource().equals(oldPath)) return e;

        return null;
    }
}
