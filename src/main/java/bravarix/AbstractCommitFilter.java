/*
 * Holds the shared inputs of a commit filter: the repository factory, the path filter, the
 * optional since and until bounds as strings, the diff options and the progress callback. The
 * constructor stores them unchanged for subclasses, and each subclass decides in accept whether a
 * path at a given date is kept.
 */
package bravarix;

import java.util.Date;

import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A filter of the commits that touch a path between optional since/until dates; accept decides
 * which of them are kept.
 */
public abstract class AbstractCommitFilter {

	@NotNull
	protected final RepositoryFactory repositories;
	@NotNull
	protected final PathFilter pathFilter;
	@Nullable
	protected final String since;
	@Nullable
	protected final String until;
	@NotNull
	protected final DiffOptions options;
	@NotNull
	protected final ProgressCallback listener;

	protected AbstractCommitFilter(@NotNull RepositoryFactory repositories, @NotNull PathFilter pathFilter, @Nullable String since, @Nullable String until, @NotNull DiffOptions options, @NotNull ProgressCallback listener) {
		this.repositories = repositories;
		this.pathFilter = pathFilter;
		this.since = since;
		this.until = until;
		this.options = options;
		this.listener = listener;
	}

	/**
	 * Implementations work from the stored fields; since and until may be null, so an
	 * implementation has to handle a missing bound.
	 */
	public abstract boolean accept(@NotNull String path, @NotNull Date when);
}
