package bravarix;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/**
 * Builds the application's shared repository source: opening a directory again reuses its open
 * GitRepository, which is closed once every user has released it.
 */
public final class RepositoryHandles {

	@NotNull
	public static RepositoryFactory create(@NotNull Notifications notifications) {
		return new RepositoryFactory() {
			private final Map<File, GitRepository> repositories = new HashMap<>();
			private final Map<GitRepository, Integer> useCounts = new HashMap<>();

			@NotNull
			@Override
			public synchronized GitRepository openRepository(@NotNull File directory) {
				GitRepository repository = repositories.computeIfAbsent(FileLocation.normalize(directory), dir -> GitRepository.open(dir, this, FS.DETECTED));
				useCounts.merge(repository, 1, Integer::sum);
				return repository;
			}

			@Override
			public synchronized void releaseRepository(@NotNull GitRepository repository) {
				if (useCounts.merge(repository, -1, Integer::sum) == 0) {
					useCounts.remove(repository);
					repositories.remove(repository.getDirectory());
					repository.close();
				}
			}
		};
	}
}
