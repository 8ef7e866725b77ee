/*
 * A commit filter that accepts every commit regardless of path or date. It passes the repository
 * factory, path filter, optional since/until bounds, diff options and progress listener to
 * AbstractCommitFilter, and keeps the owning Application in a field of its own.
 */
package bravarix;

import java.util.Date;

import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CommitDateFilter
    extends AbstractCommitFilter
{
    @NotNull
    final Application owner;

    CommitDateFilter(Application owner,
                     final RepositoryFactory repository,
                     final PathFilter pathFilter,
                     @Nullable final String since,
                     @Nullable final String until,
                     DiffOptions options,
                     ProgressCallback listener)
    {
        super(repository, pathFilter, since, until, options, listener);
        this.owner = owner;
    }

    @Override
    public boolean accept(@NotNull final String path, @NotNull final Date when)
    {
        // every commit is accepted
        return true;
    }
}
