/*
 * A CommitId backed by a JGit ObjectId. Equality and hashing delegate to the wrapped id, and the
 * name is its hex form.
 */
package bravarix;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

final class ObjectIdCommitId
    implements CommitId
{
    @NotNull
    private final ObjectId objectId;

    @SuppressWarnings("ConstantConditions")
    ObjectIdCommitId(@NotNull final ObjectId objectId)
    {
        // copy() yields a plain ObjectId even when a mutable subclass is passed, so later changes
        // to the argument cannot alter this id; the assertion checks exactly that class.
        ObjectId copy = objectId.copy();
        Assertions.assertTrue(copy.getClass() == ObjectId.class);
        this.objectId = copy;
    }

    @Override
    public int hashCode()
    {
        return objectId.hashCode();
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == null || o.getClass() != getClass()) return false;
        ObjectIdCommitId other = (ObjectIdCommitId)o;
        return objectId.equals(other.objectId);
    }

    @Override
    public String toString()
    {
        return getName();
    }

    @Override
    public String getName()
    {
        return objectId.name();
    }

    public ObjectId getObjectId()
    {
        return objectId;
    }
}
