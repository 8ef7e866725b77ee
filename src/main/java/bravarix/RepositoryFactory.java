package bravarix;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public interface RepositoryFactory {
	/**
	 * Returns a repository for the given directory.
	 * @param directory the directory for which to return a repository
	 * @return a repository instance for the given directory
	 */
    @NotNull
	GitRepository openRepository(final @NotNull File directory);

	/**
	 * Releases the repository.
	 * @param repository to release, never null
	 */
	void releaseRepository(final @NotNull GitRepository repository);
}
