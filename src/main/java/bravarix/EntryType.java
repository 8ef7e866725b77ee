/*
 * Sorts tree entries into three labels by their JGit FileMode, compared by identity. TREE maps to
 * directory, GITLINK to submodule, and every other mode, such as regular, executable or symlink,
 * maps to file.
 */
package bravarix;

import org.eclipse.jgit.lib.FileMode;
import org.jetbrains.annotations.NotNull;

public final class EntryType
{
    public static final EntryType FILE = new EntryType("file");
    public static final EntryType DIRECTORY = new EntryType("directory");
    public static final EntryType SUBMODULE = new EntryType("submodule");

    @NotNull
    static public EntryType of(FileMode fileMode)
    {
        return
            fileMode == FileMode.TREE ? DIRECTORY :
            fileMode == FileMode.GITLINK ? SUBMODULE :
            FILE;
    }

    @NotNull
    private final String label;

    private EntryType(@NotNull String label)
    {
        this.label = label;
    }

    @NotNull
    @Override
    public String toString()
    {
        return label;
    }
}
