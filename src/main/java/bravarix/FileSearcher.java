/*
 * Finds every file path in a git repository's reachable history that matches a case-insensitive
 * pattern and feeds the results to a SearchResultSink as they turn up. search can walk the HEAD
 * tree first, then starts a RevWalk from every branch, remote branch and tag. It lists the whole
 * tree of each commit not yet reached as a parent, and diffs each commit against its parents to
 * catch paths only the parents had. Every match goes through addMatch, which keys it by blob id
 * and path and hands the cumulative row set to the sink. A false answer from the sink at any point
 * ends the search.
 */
package bravarix;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;

public class FileSearcher {

  /**
   * Warnings for refs that cannot be parsed go here, so one bad ref does not stop the search.
   */
  private static final Logger LOG = LoggerFactory.getLogger("bravarix.open");

  private final GitRepository gitRepository;
  /**
   * Chooses how HEAD is treated: all ignores HEAD, onlyHead reports only HEAD's files, and
   * notInHead hides every path present in HEAD.
   */
  private final HeadScope scope;

  public FileSearcher(GitRepository gitRepository, HeadScope scope) {
    super();

    this.gitRepository = gitRepository;
    this.scope = scope;
  }

  /**
   * Runs the whole search on the calling thread. IOExceptions become GitException, and lombok's
   * SneakyThrows lets other checked exceptions escape undeclared. It returns early, without error,
   * as soon as the sink rejects a commit or a batch of hits.
   */
  @SneakyThrows
  public void search(String pattern, SearchResultSink sink) {
    try {
      // Both the pattern and each path are lowercased before matching, so Foo* and foo* find the
      // same files.
      final PathPattern pathPattern = new PathPattern(pattern.toLowerCase(), false);

      // currentPaths maps a ref's tip commit to its ref names; hitPaths decides when a key is
      // reported and which commits' refs label it. Both live for one search and are shared with
      // addMatch.
      final RefIndex currentPaths = RefIndex.create();
      final RefIndex hitPaths = RefIndex.create();
      // searchHits holds one row per blob-and-path key and is resent whole on every new hit;
      // hitCache keeps the commit info of the first commit seen for each key.
      final Map<FileRevision, SelectionContext> searchHits = new HashMap<>();
      final Map<FileRevision, CommitInfo> hitCache = new HashMap<>();

      final Repository repository = gitRepository.getRepository();
      final RevWalk walk = new RevWalk(repository);

      // Stays empty for scope all, so no path is filtered out later.
      final Set<String> pathsHandledByHead = new HashSet<>();
      if (scope == HeadScope.onlyHead || scope == HeadScope.notInHead) {
        // Walk the HEAD commit: report its matches for onlyHead, otherwise remember its paths
        final ObjectId headId = repository.resolve(Constants.HEAD);
        if (headId != null) {
          final RevCommit headCommit = walk.parseCommit(headId);
          final CommitId headCommitId = CommitIds.fromObjectId(headCommit);
          final TreeWalk headWalk = new TreeWalk(repository);
          headWalk.addTree(headCommit.getTree());
          headWalk.setRecursive(true);

          while (headWalk.next()) {
            final String path = toRootedPath(headWalk.getPathString());
            // For notInHead both branches add the path, so every HEAD file ends up in the set
            // whether it matches or not, and later matches on those paths are dropped.
            if (pathPattern.matches(path.toLowerCase())) {
              if (scope == HeadScope.onlyHead) {
                if (!addMatch(path, headWalk.getObjectId(0), headCommitId, currentPaths, hitPaths, searchHits, hitCache, sink)) {
                  return;
                }
              } else {
                pathsHandledByHead.add(path);
              }
            } else {
              pathsHandledByHead.add(path);
            }
          }
        }
        // With onlyHead the history walk is skipped entirely; if HEAD did not resolve, nothing is
        // reported at all.
        if (scope == HeadScope.onlyHead) {
          return;
        }
      }

      // Start the walk from all branches, remote branches and tags
      for (final String refName : repository.getAllRefs().keySet()) {
        // Other refs, such as HEAD itself, are not used as start points.
        if (refName.startsWith(Constants.R_HEADS) || refName.startsWith(Constants.R_REMOTES) || refName.startsWith(Constants.R_TAGS)) {
          try {
            final RevCommit headCommit = walk.parseCommit(repository.resolve(refName));
            walk.markStart(headCommit);
            // Records the ref name under its tip commit so that result rows can show which refs
            // lead to the file.
            currentPaths.add(CommitIds.fromObjectId(headCommit), CommitRef.of(refName));
          } catch (IOException ex) {
            // A ref that cannot be parsed as a commit is logged and left out; the other refs still
            // seed the walk.
            LOG.warn(ex.getMessage(), ex);
          }
        }
      }

      // Walk through all reachable revisions. Diff every commit against each of its parents.
      final Set<CommitId> walkedRev = new HashSet<>();
      for (RevCommit rev = walk.next(); rev != null; rev = walk.next()) {
        final RevCommit[] parents = rev.getParents();
        final CommitId commitId = CommitIds.fromObjectId(rev);
        // Reports progress once per commit; a false answer, for example after cancellation, stops
        // the search.
        if (!sink.acceptCommit(CommitConverter.toCommitInfo(rev))) {
          return;
        }

        if (!walkedRev.contains(commitId)) {
          // Commit not yet reached as a parent, list all of the files in its tree
          try (final TreeWalk treeWalk = new TreeWalk(repository)) {
            treeWalk.addTree(rev.getTree());
            treeWalk.setRecursive(true);
            while (treeWalk.next()) {
              final String path = toRootedPath(treeWalk.getPathString());
              // A match in a commit's own tree is credited to that commit with the blob id found
              // there.
              if (pathPattern.matches(path.toLowerCase()) && !pathsHandledByHead.contains(path)) {
                if (!addMatch(path, treeWalk.getObjectId(0), commitId, currentPaths, hitPaths, searchHits, hitCache, sink)) {
                  return;
                }
              }
            }
          }
        }

        for (final RevCommit parent : parents) {
          final RevCommit parentParsed = walk.parseCommit(parent);
          final CommitId parentCommitId = CommitIds.fromObjectId(parentParsed);
          try (final TreeWalk diff = new TreeWalk(repository)) {
            diff.addTree(rev.getTree());
            diff.addTree(parentParsed.getTree());
            diff.setRecursive(true);
            // ANY_DIFF keeps only entries whose ids differ between the two trees, so unchanged files
            // produce no entries.
            diff.setFilter(TreeFilter.ANY_DIFF);

            while (diff.next()) {
              final ObjectId objectId = diff.getObjectId(0);
              final ObjectId parentObjectId = diff.getObjectId(1);
              // Entries that are present on the commit side fail this test and are skipped. Paths
              // that pass are credited to the parent commit, together with the parent's blob id.
              if (ObjectId.zeroId().equals(objectId) && !ObjectId.zeroId().equals(parentObjectId)) {
                // The file exists in the parent, but not in this commit

                final String path = toRootedPath(diff.getPathString());
                if (pathPattern.matches(path.toLowerCase())) {
                  if (!pathsHandledByHead.contains(path)) {
                    if (!addMatch(path, parentObjectId, parentCommitId, currentPaths, hitPaths, searchHits, hitCache, sink)) {
                      return;
                    }
                  }
                }
              }
            }
          }
          // Mark as walked
          walkedRev.add(parentCommitId);
        }
      }
    } catch (IOException e) {
      throw new GitException(e);
    }
  }

  /**
   * Returns the sink's verdict for a new row, or true when nothing was sent. The key is blob id
   * plus path, so the same content at the same path in many commits is one row, while a changed or
   * moved file gets a new row.
   */
  private boolean addMatch(String path, ObjectId objectId, CommitId commitFrom, RefIndex currentPaths,
                           RefIndex hitPaths, Map<FileRevision, SelectionContext> hits, Map<FileRevision, CommitInfo> hitCache, SearchResultSink sink) {
    final FileRevision key = new FileRevision(CommitIds.fromObjectId(objectId), RepoPath.parse(path));
    if (!hitCache.containsKey(key)) {
      hitCache.put(key, gitRepository.getCommitInfo(commitFrom));
    }

    // The row is rebuilt from hitPaths' commits and currentPaths' refs only when this commit is new
    // to hitPaths under the key.
    if (hitPaths.addIfAbsent(key, commitFrom)) {
      hits.put(key, buildResult(key, hitPaths.lookup(key), currentPaths, hitCache.get(key)));
      // The sink gets a fresh copy of all rows so far, not only the new one, so it can replace
      // what it shows as a whole.
      return sink.acceptHits(new HashSet<>(hits.values()));
    } else {
      return true;
    }
  }

  /**
   * Turns JGit's relative tree paths into rooted ones, e.g. src/A.java becomes /src/A.java, so
   * that patterns starting with / anchor at the root.
   */
  private static String toRootedPath(String path) {
    return path.startsWith("/") ? path : "/" + path;
  }

  /**
   * Unions the ref names of every commit that hitPaths links to the key. The HashSet drops refs
   * reached through several commits, and the sorted copy gives the row a fixed ref order.
   */
  private static SelectionContext buildResult(FileRevision key, Set<CommitId> commitIds, RefIndex currentPaths, @NotNull CommitInfo commit) {
    final Set<CommitRef> refs = new HashSet<>();
    for (final CommitId commitId : commitIds) {
      refs.addAll(currentPaths.lookup(commitId));
    }
    return new SelectionContext(key.getPath(), ListUtils.sortedCopy(refs, (ref1, ref2) -> {
      int r;

      // Order by branch flag, then by remote flag, then by short name
      if ((r = ByteArrays.compare(ref1.isBranch(), ref2.isBranch())) != 0) {
        return r;
      }

      if ((r = ByteArrays.compare(ref1.isRemote(true), ref2.isRemote(true))) != 0) {
        return r;
      }

      r = ByteArrays.compare(ref1.getShortName(), ref2.getShortName());
      return r;
    }), commit);
  }

}
