/*
 * Names the tree to compare against: a concrete commit via ofCommit, the HEAD ref, or the index.
 * ofCommit and HEAD each set exactly one of the two fields. INDEX sets neither and is recognised
 * by identity.
 */
package bravarix;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Refers to a tree to compare against: a specific commit, a commit reference (e.g. HEAD)
 * or the index.
 *
 */
public class TreeRef
{
    @NotNull
    public static final TreeRef HEAD = new TreeRef(null, CommitRef.HEAD);
    @NotNull
    public static final TreeRef INDEX = new TreeRef(null, null);

    @Nullable
    private final CommitId commitId;
    @Nullable
    private final CommitRef commitRef;

    @Contract(pure = true)
    static public TreeRef ofCommit(@NotNull CommitId commitId)
    {
        return new TreeRef(commitId, null);
    }

    private TreeRef(@Nullable CommitId commitId, @Nullable CommitRef commitRef)
    {
        this.commitId = commitId;
        this.commitRef = commitRef;
    }

    @Override
    public String toString()
    {
        // The identity check is needed because INDEX has no id or ref, so it would otherwise print
        // as CgTreeRef[].
        if (this == INDEX) return "INDEX";

        final StringBuilder sb = new StringBuilder();
        sb.append("CgTreeRef[");
        if (commitId != null)
        {
            sb.append("commitId=");
            sb.append(commitId.getName());
        }
        else if (commitRef != null)
        {
            sb.append("commitRef=");
            sb.append(commitRef.getFullName());
        }
        sb.append(']');
        return sb.toString();
    }

    /**
     * Null for INDEX and for instances created by ofCommit.
     */
    @Nullable
    public CommitRef getCommitRef()
    {
        return commitRef;
    }

    /**
     * Non-null only for instances created by ofCommit.
     */
    @Nullable
    public CommitId getCommitId()
    {
        return commitId;
    }
}
