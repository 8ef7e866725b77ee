/*
 * Answers questions about file content in a repository at a given commit or tree. The static
 * openStream turns a missing path into a GitException naming the commit. getFileKind resolves a
 * tree reference, walks to the path and maps its Git file mode to an EntryType. It reports a
 * missing tree, a missing path or a Git failure as null.
 */
package bravarix;

import java.io.InputStream;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;

public class FileContentReader
{
  public static final Logger LOG = LoggerFactory.getLogger("bravarix.operation.jgit");
  private final GitRepository repo;

  @NotNull
  public static InputStream openStream(@NotNull RepoPath path, @NotNull RevCommit commit, @NotNull Repository repository)
    throws GitException
  {
    InputStream stream = GitRepository.openPathStream(path, commit, repository);
    // A null stream means the path does not exist in that commit's tree.
    if (stream == null) {
      throw new GitException("Repository doesn't contain file " + path + " at '" + CommitIds.fromObjectId(commit).getName() + "'");
    }
    return stream;
  }

  public FileContentReader(@NotNull GitRepository repo) {
    this.repo = repo;
  }

  public EntryType getFileKind(@NotNull RepoPath path, @NotNull TreeRef treeRef)
  {
    try {
      GitRepository repository = getRepository();
      CommitId commitId = repository.resolveTree(treeRef);
      // An unresolvable tree reference yields null rather than an error.
      if (commitId == null) {
        return null;
      }
      // The root is always a directory, so no tree walk is needed for it.
      if (path.isRoot()) {
        return EntryType.DIRECTORY;
      }
      TreeWalk walk = GitRepository.walkCommitTree(path, commitId, repository.getRepository());
      // Both a failed walk and an entry without an object id count as "not present".
      if ((walk == null) || (walk.getObjectId(0) == null))
        return null;
      return toFileKind(walk.getFileMode(0));
    } catch (GitException e) {
    }
    return null;
  }

  protected final GitRepository getRepository()
  {
    // Checks the repository is still usable before every access through this accessor.
    repo.assertValid();
    return repo;
  }

  private static EntryType toFileKind(FileMode mode) {
    // Symbolic links are reported as plain files; any mode not listed here maps to null.
    if ((mode == FileMode.REGULAR_FILE) || (mode == FileMode.EXECUTABLE_FILE) || (mode == FileMode.SYMLINK))
    {
      return EntryType.FILE; }
    if (mode == FileMode.GITLINK)
      return EntryType.SUBMODULE;
    if (mode == FileMode.TREE) {
      return EntryType.DIRECTORY;
    }
    return null;
  }
}
