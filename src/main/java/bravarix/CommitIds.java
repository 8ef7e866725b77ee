/*
 * Converts between hex SHA strings, JGit ObjectIds and the CommitId abstraction. Strings go
 * through isSha and parseSha, ObjectIds through fromObjectId or wrapNonZero, and toObjectId
 * unwraps back to an ObjectId, which works only for ObjectIdCommitId instances.
 */
package bravarix;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommitIds
{
    @SneakyThrows
    public static ObjectId toObjectId(@NotNull CommitId id)
    {
        if (id instanceof ObjectIdCommitId)
            return ((ObjectIdCommitId)id).getObjectId();

        // Any other CommitId implementation ends here; @SneakyThrows allows the throw without a
        // throws clause even if GitException is checked.
        throw new GitException("Invalid SHA '" + id + "'.");
    }

    @Contract(value = "null -> fail", pure = true)
    public static boolean isSha(@NotNull String shaEntry)
    {
        return ObjectId.isId(shaEntry);
    }

    @Contract(value = "null -> fail")
    @NotNull
    public static CommitId parseSha(@NotNull String shaEntry)
    {
        Assertions.assertTrue(ObjectId.isId(shaEntry));
        return fromObjectId(ObjectId.fromString(shaEntry));
    }

    @NotNull
    public static CommitId fromObjectId(@NotNull final ObjectId objectId)
    {
        // Unlike wrapNonZero, a zero id is not accepted here: the null that wrapNonZero returns
        // for it fails the assertion.
        return Assertions.assertNotNull(wrapNonZero(objectId));
    }

    @Contract(pure = true)
    @Nullable
    public static CommitId wrapNonZero(@NotNull final ObjectId objectId)
    {
        // The zero id yields null instead of a CommitId, so callers must handle a missing commit.
        return !objectId.equals(ObjectId.zeroId()) ?
            new ObjectIdCommitId(objectId) : null;
    }
}
