/*
 * Opens a GitRepository for a file location through a factory and releases it on close, so it can
 * be used in try-with-resources. ActionException must be unchecked, because the constructor
 * declares no exceptions, so a failed open surfaces without a checked GitException.
 */
package bravarix;

import java.io.Closeable;
import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class RepositoryHandle
  implements Closeable
{
  private static final Logger LOG = LoggerFactory.getLogger("bravarix.repository");
  private final GitRepository repository;

  public RepositoryHandle(@NotNull FileLocation location, @NotNull RepositoryFactory factory) {
    File file = location.getFile();
    try {
      repository = factory.openRepository(file);
    }
    catch (GitException e) {
      throw new ActionException(e);
    }
  }

  @Override
  public void close()
  {
    repository.release();
  }

  public GitRepository getRepository() {
    // Every access checks that the repository has not become invalid.
    repository.assertValid();
    return repository;
  }
}
