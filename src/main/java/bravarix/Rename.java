/*
 * Records where a path came from: the source path, a similarity in 0..1 that the constructor
 * asserts, and whether the change was a copy or a rename. RenameFinder creates these from JGit
 * scores.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public class Rename
{
    @NotNull
    private final RepoPath source;
    private final double similarity;
    private final boolean copy;

    public Rename(@NotNull final RepoPath source, double similarity, boolean copy)
    {
        Assertions.assertTrue(0 <= similarity && similarity <= 1);
        this.source = source;
        this.similarity = similarity;
        this.copy = copy;
    }

    @Override
    @NotNull
    public String toString()
    {
        return source + " " + similarity + " (" + (copy ? "copy" : "rename") + ")";
    }

    @NotNull
    public RepoPath getSource()
    {
        return source;
    }

    public boolean isCopy()
    {
        return copy;
    }
}
