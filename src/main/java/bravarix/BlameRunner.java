/*
 * Builds a blame history graph for one file by walking its commits with JGit. run drains a
 * queue of items: each item follows first-parent history from a commit and path, using findOrigin
 * and stepCommit to skip commits where the blob is unchanged and, if enabled, to follow renames.
 * Each version found becomes a FileEntry, and the second parent of each merge is queued as a new
 * item. After each item, BlameProcessor maps lines between consecutive versions, the branch is
 * connected into the BlameGraph, and nodes whose older neighbours are all processed get line
 * lineage copied across merge links. The sink is updated after every item, and the graph is sealed
 * at the end.
 */
package bravarix;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.MutableObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.RevFilter;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BlameRunner {

    private final static Logger LOG = LoggerFactory.getLogger("bravarix.annotate.generator");

    @NotNull
    private final BlameId history;

    private final boolean followRenames;

    private final boolean ignoreWhitespace;

    @NotNull
    private final Charset charset;

    @NotNull
    private final RepositoryFactory repoProvider;

    /**
     * Uses the given commit, else the head, else the default commit; returns null when none of
     * these exists, otherwise the entry kind of the path at that commit.
     */
    public static EntryType blameFor(@NotNull GitRepository repo, @NotNull RepoPath file, CommitId at) {
        if (at == null) {
            at = repo.getHead();
            if (at == null) {
                at = repo.findAnyCommit();
                if (at == null) {
                    return null;
                }
            }
        }
        return new FileContentReader(repo).getFileKind(file, TreeRef.ofCommit(at));
    }

    @SneakyThrows
    public static Anchor blame(@NotNull FileLocation node, @NotNull FileRevision live, Anchor selected, @NotNull GitRepository repo) {
        try {
            RepoPath storedPath = live.getPath();
            LOG.debug("Initialize blame for [" + node + "] " + storedPath);
            // The repository root has no blob to blame.
            if (storedPath.isRoot()) {
                throw new GitException("Can't blame repository root.");
            }

            CommitId head = live.getCommitId();
            // Tree lookups below match paths exactly, so on case-insensitive platforms the stored
            // path is first corrected to the spelling in the tree.
            RepoPath initialPath = correctPathCase(storedPath, head, repo);
            if (blameFor(repo, initialPath, head) != EntryType.FILE) {
                throw new GitException(initialPath + " is no file at commit " + head);
            }

            Repository r = repo.getRepository();
            try (RevWalk walk = new RevWalk(r)) {

                RevCommit firstCommit = walk.parseCommit(CommitIds.toObjectId(head));
                if (firstCommit == null) {
                    throw new GitException("HEAD commit not found");
                }

                try (TreeWalk treeWalk = new TreeWalk(r)) {
                    treeWalk.setRecursive(true);
                    CommitId initialBlobId = findBlobId(firstCommit, initialPath, treeWalk);
                    // findOrigin returns the commit where the blob at head first appears on the
                    // first-parent chain, or the root commit if it never changes.
                    BlameStep first = Assertions.notNull(findOrigin(firstCommit, initialPath, initialBlobId, treeWalk, walk, null));

                    CommitId initialCommit = CommitConverter.toCommitInfo(first.commit).getId();
                    FileRevision stored = new FileRevision(initialCommit, initialPath);

                    BlameId id;
                    if (selected != null) {
                        // With a selection, the id also records the selected node and path.
                        id = BlameId.ofSelection(selected.getNode(), selected.getPath(), node, stored);
                    } else {
                        id = BlameId.of(node, stored);
                    }
                    return new Anchor(id, stored);
                }
            }
        } catch (IOException e) {
            throw new GitException(e);
        }
    }

    public BlameRunner(
            @NotNull BlameId history,
            boolean followRenames,
            boolean ignoreWhitespace,
            @NotNull Charset charset,
            @NotNull RepositoryFactory repoProvider) {
        this.history = history;
        this.followRenames = followRenames;
        this.ignoreWhitespace = ignoreWhitespace;
        this.charset = charset;
        this.repoProvider = repoProvider;
    }

    public void run(@NotNull StructureSink sink, @NotNull BlameOutput output) throws IOException {

        // The starting item has no parent node and depth 0, and starts at the anchored commit and
        // path.
        GraphNode initialItem = new GraphNode(history.getStored(), null, 0);
        Assertions.notNull(initialItem);

        FileLocation file = history.getNode();
        LOG.debug("Generate blame for " + history);
        List<GraphNode> queue;
        BlameGraph graph;
        Set<InfoMessage> nodePairs = new HashSet<>();
        // Holds nodes that may be ready for lineage copying, ordered by commit id and then
        // relative path so iteration is deterministic; two nodes with the same key collapse into
        // one entry.
        SortedSet<FileEntry> completed = new TreeSet<>((FileEntry a, FileEntry b) -> {
            int cmp = ByteArrays.compare((Comparable) a.key.getCommitId().getValue(), (Comparable) b.key.getCommitId().getValue());
            if (cmp == 0) {
                cmp = ByteArrays.compare((Comparable) a.key.getPath().getRelative(), (Comparable) b.key.getPath().getRelative());
            }
            return cmp;
        });
        // totalQueueItems counts every item ever queued and is reported as the progress total; it
        // grows as merges are found.
        int totalSteps = 0;
        int totalQueueItems;
        {
            graph = new BlameGraph(followRenames, ignoreWhitespace, charset, history);
            queue = new ArrayList<>();
            queue.add(initialItem);
            totalSteps++;
            totalQueueItems = totalSteps;
        }

        int step = 0;
        // Reports the still-empty graph as step 0.
        sink.setStructure(graph, step, totalQueueItems);

        FileEntryMap nodes = new FileEntryMap();
        try (RepositoryHandle repoHandle = new RepositoryHandle(file, repoProvider)) {
            GitRepository repo = repoHandle.getRepository();
            // Null when followRenames is off, which makes stepCommit treat a missing path as the
            // point where the file was added.
            RenameFinder renameFinder = followRenames ? RenameFinder.create(repo.getRepository()) : null;

            Repository r = repo.getRepository();
            RevWalk walk = new RevWalk(r);
            ObjectReader reader = walk.getObjectReader();

            // One TreeWalk is reused for every blob lookup; findBlobId resets its filter and tree
            // on each call.
            TreeWalk treeWalk = new TreeWalk(reader);
            treeWalk.setRecursive(true);
            // Process queue
            while (queue.size() > 0) {
                // The graph lock is held for the whole item, so any code synchronizing on the
                // graph sees it only between items.
                synchronized (graph) {
                    // Items are taken first in, first out.
                    GraphNode item = queue.remove(0);
                    RepoPath path = item.location.getPath();
                    RevCommit commit = walk.parseCommit(CommitIds.toObjectId(item.location.getCommitId()));
                    CommitId blobId = findBlobId(commit, path, treeWalk);

                    List<FileEntry> newNodes = new ArrayList<>();
                    FileEntry previousNode = null;
                    // Follows one line of history: each pass finds the commit that introduced the
                    // current blob, then moves to the parent's version. The loop ends when a step
                    // has no parent data, at a root commit or where the file was added.
                    while (blobId != null && commit != null) {
                        BlameStep originStep = findOrigin(commit, Assertions.notNull(path), blobId, treeWalk,
                                walk, renameFinder);

                        RevCommit originCommit = originStep.commit;
                        RepoPath originPath = originStep.path;
                        CommitId originCommitId = CommitIds.fromObjectId(originCommit);
                        FileRevision key = new FileRevision(originCommitId, originPath);
                        // The newest node of this item, later connected in the graph to the merge
                        // node that queued it.
                        if (item.firstKey == null) {
                            item.firstKey = key;
                        }

                        FileEntry node = nodes.nodeFor(key, item);

                        item.nodes.add(node);

                        if (previousNode != null) {
                            link(previousNode, node, false);
                        } else {
                            // The first node of a merge item is linked to the merge commit's node
                            // as a merge link. If the parent item already holds this node, the
                            // branch has rejoined history already walked and the item stops there.
                            if (item.parentNode != null) {
                                if (item.parentNode.queueItem.nodes.contains(node)) {
                                    break;
                                }
                                link(item.parentNode, node, true);
                            }
                        }

                        // For a merge, the second parent is traced as its own item; a rename
                        // between the second parent's tree and the merge tree gives the path to
                        // look under.
                        if (originCommit.getParentCount() > 1) {
                            RevCommit secondParent = walk.parseCommit(originCommit.getParent(1));
                            Rename rename = null;
                            if (renameFinder != null) {
                                rename = renameFinder.findRename(secondParent.getTree(), originCommit.getTree(), originPath);
                            }
                            RepoPath mergePath = rename != null ? rename.getSource() : originPath;

                            // The search starts from the merge commit's blob id at the path in the
                            // second parent.
                            BlameStep mergeParent = findOrigin(secondParent, mergePath, blobId, treeWalk, walk, renameFinder);

                            CommitId mergeParentId = CommitIds.fromObjectId(mergeParent.commit);
                            InfoMessage nodePair = new InfoMessage(originCommitId, mergeParentId);
                            // nodePairs holds each merge commit and branch-origin pair once, so
                            // the same branch is never queued twice.
                            if (nodePairs.add(nodePair)) {
                                GraphNode mergeItem = new GraphNode(
                                        new FileRevision(mergeParentId, mergePath),
                                        node, item.depth + 1);
                                queue.add(mergeItem);
                                totalQueueItems++;
                                // A pending item keeps the merge node from being ready until that
                                // branch has been walked.
                                node.pendingItems.add(mergeItem);
                            }
                        }

                        // findOrigin carries the starting blob id through unchanged, so the step's
                        // blob must match the one being traced.
                        Assertions.check(blobId.equals(originStep.blobId));
                        FileRevision revisionKey = new FileRevision(originCommitId, originPath);
                        Revision existingRevision = graph.findNode(revisionKey);
                        // The graph already has a revision for this key from an earlier item, so
                        // older history is already mapped; the node is kept as stopNode and the
                        // walk ends.
                        if (existingRevision != null) {
                            item.stopNode = node;
                            break;
                        }

                        newNodes.add(node);
                        // Moves to the previous version; null parent data ends the loop.
                        commit = originStep.parentCommit;
                        path = originStep.parentPath;
                        blobId = originStep.parentBlobId;
                        previousNode = node;
                        // Checks for cancellation once per node found.
                        OutputChecks.checkCanceled(output);
                    }

                    // This item is done, so the merge node no longer waits for it and may now be
                    // ready.
                    if (item.parentNode != null) {
                        item.parentNode.pendingItems.remove(item);
                        if (isReady(item.parentNode)) {
                            completed.add(item.parentNode);
                        }
                    }

                    if (newNodes.size() >= 1) {
                        // The oldest node found by this item.
                        FileEntry last = newNodes.get(newNodes.size() - 1);
                        if (isReady(last)) {
                            completed.add(last);
                        }
                        // Reversed to oldest first so each version is mapped from the one before
                        // it.
                        Collections.reverse(newNodes);
                        BlameProcessor mapper = new BlameProcessor(graph, r, ignoreWhitespace, walk, item.depth);
                        FileEntry prev = null;
                        // When the walk stopped at an existing revision, the oldest new node is
                        // mapped against that revision with the flag set to true; otherwise the
                        // oldest node is mapped from null, with no earlier version.
                        if (item.stopNode != null) {
                            FileEntry versionNode = newNodes.remove(0);
                            mapper.diff(item.stopNode.key, versionNode.key, true);
                            prev = versionNode;
                        }
                        for (FileEntry node : newNodes) {
                            mapper.diff(prev != null ? prev.key : null, node.key, false);
                            prev = node;
                        }
                    }
                    // Connects the newest revision of this branch to the merge commit's revision
                    // in the graph.
                    if (item.parentNode != null) {
                        if (item.firstKey != null) {
                            graph.connect(graph.getNode(item.firstKey),
                                    graph.getNode(item.parentNode.key));
                        }
                    }

                    // Processes ready nodes in dependency order: clears the node's revision with
                    // killAll, then copies lineage from each merge-linked branch origin.
                    for (FileEntry node : topologicalOrder(completed)) {
                        graph.getNode(node.key).killAll();
                        if (node.mergeParents.size() > 0) {
                            for (FileEntry child : node.mergeParents) {
                                copyLineInfo(node.key,
                                        child.key,
                                        r, walk,
                                        graph);
                            }
                        }
                    }
                }
                // Reports progress after every item; step counts the items processed.
                sink.setStructure(graph, ++step, totalQueueItems);
            }
        }
        // Every node should have been drained from completed once the queue is empty.
        Assertions.check(completed.isEmpty());
        synchronized (graph) {
            graph.seal();
        }
        sink.setStructure(graph, step, totalQueueItems);
    }

    /**
     * Does nothing on case-sensitive platforms. Otherwise returns the tree's spelling of the path
     * when it differs, and the original path when the lookup finds nothing or the spelling already
     * matches.
     */
    private static RepoPath correctPathCase(RepoPath originalPath, CommitId commitId, GitRepository repo) throws IOException {
        if (!Platform.isCaseInsensitive()) {
            return originalPath;
        }
        try (RevWalk revWalk = new RevWalk(repo.getRepository())) {
            RevCommit commit = revWalk.parseCommit(CommitIds.toObjectId(commitId));
            TreeWalk walk = GitRepository.findInTree(repo.getRepository(), originalPath, true, commit.getTree());
            if (walk == null) {
                return originalPath;
            }
            String fixedPath = walk.getPathString();
            if (Objects.equals(originalPath.getRelative(), fixedPath)) {
                return originalPath;
            }
            LOG.info("Correcting path case to '" + fixedPath + "'");
            return RepoPath.parse(fixedPath);
        }
    }

    /**
     * parents point to older versions and children to newer ones; the assertions reject a
     * duplicate edge. isMove also records the older node in mergeParents, which run uses to
     * choose the copyLineInfo pairs.
     */
    private static void link(FileEntry from, FileEntry to, boolean isMove) {
        if (from == null || to == null) {
            return;
        }
        Assertions.check(!from.parents.contains(to));
        from.parents.add(to);
        if (isMove) {
            Assertions.check(!from.mergeParents.contains(to));
            from.mergeParents.add(to);
        }
        Assertions.check(!to.children.contains(from));
        to.children.add(from);
    }

    /**
     * Sweeps repeatedly: a node is emitted once it is ready, marked processed, and replaced in
     * completed by its newer children, so they can be tested in the next sweep. Stops after a
     * sweep that emits nothing, leaving any nodes that are not ready in completed for a later
     * call.
     */
    private static List<FileEntry> topologicalOrder(SortedSet<FileEntry> completed) {
        List<FileEntry> result = new ArrayList<>();
        while (true) {
            boolean anyCompleted = false;
            List<FileEntry> newNodes = new ArrayList<>(completed);
            for (FileEntry node : newNodes) {
                Assertions.check(!node.processed);
                if (isReady(node)) {
                    node.processed = true;
                    result.add(node);
                    completed.remove(node);
                    completed.addAll(node.children);
                    anyCompleted = true;
                }
            }
            if (!anyCompleted) {
                break;
            }
        }
        return result;
    }

    /**
     * Ready means no pending merge items and every older linked node already processed; a node
     * with no older links is ready once nothing is pending.
     */
    private static boolean isReady(FileEntry b) {
        if (b.pendingItems.size() > 0) {
            return false;
        }
        boolean result = true;
        for (FileEntry child : b.parents) {
            result &= child.processed;
        }
        return result;
    }

    /**
     * Tries to infer the LogLine-Lineage through Line-Diffing.
     */
    private static void copyLineInfo(
            @NotNull FileRevision from,
            @NotNull FileRevision to,
            Repository repo,
            RevWalk walk,
            BlameGraph graph) throws IOException {
        // from is a merge node and to is the branch origin linked to it. The two versions are
        // matched using the merge base of the merge's first parent and the branch commit as a
        // common ancestor. Each line of the merge revision whose source is this location gets the
        // lineage of its matched branch line; unmatched lines are left as they are.
        CommitId fs = from.getCommitId();
        RepoPath fp = from.getPath();
        CommitId ts = to.getCommitId();
        RepoPath tp = to.getPath();

        RevCommit fromCommit = walk.parseCommit(CommitIds.toObjectId(fs));
        RevCommit toCommit = walk.parseCommit(CommitIds.toObjectId(ts));

        RevCommit baseCommit = null;
        // getParent(0) requires from to have a parent, which holds for a merge commit; with no
        // merge base, baseCommit stays null.
        CommitId originalCommit = mergeBase(CommitIds.fromObjectId(fromCommit.getParent(0)), ts, repo);
        if (originalCommit != null) {
            baseCommit = walk.parseCommit(CommitIds.toObjectId(originalCommit));
        }

        // The ancestor version is looked up under the merge's path.
        RepoPath basePath = fp;

        ThreeWayDiff matcher = ThreeWayDiff.create(fromCommit, fp, toCommit, tp, baseCommit, basePath, repo);
        // A null matcher means no line mapping, so nothing is copied.
        if (matcher == null) {
            return;
        }

        Revision fromRevision = graph.getNode(new FileRevision(fs, fp));
        Revision toRevision = graph.getNode(new FileRevision(ts, tp));
        for (int i = 0; i < fromRevision.versionCount(); i++) {
            FileVersion a = fromRevision.getVersion(i);
            CommitSource ref = a.getNode();
            if (ref != null && Objects.equals(ref.getId(), from)) {
                Integer ti = matcher.mapLine(i);
                if (ti == null) {
                    continue;
                }
                FileVersion b = Assertions.notNull(toRevision.getVersion(ti));
                a.setLineage(
                        b.getOriginatingVersion(),
                        b.getOriginatingRevision(),
                        b.getReplacedVersion(),
                        b.getReplacedRevision(),
                        b.isDeleted());
            }
        }
    }

    /**
     * Walks the first-parent chain while the blob stays the same and returns where it was
     * introduced. Example: C3 and C2 hold blob X and C1 holds Y, so stepCommit moves from C3 to
     * C2, then returns the pair of C2 with X and C1 with Y. A root commit ends the walk with no
     * parent data.
     */
    @NotNull
    static BlameStep findOrigin(
            @NotNull RevCommit commit,
            @NotNull RepoPath path,
            @NotNull CommitId blob,
            @NotNull TreeWalk treeWalk,
            @NotNull RevWalk walk,
            RenameFinder renameFinder) throws IOException {
        while (true) {
            if (commit.getParentCount() == 0) {
                return BlameStep.of(commit, path, blob);
            }
            Triple p = stepCommit(commit, path, walk.parseCommit(commit.getParent(0)), blob,
                    treeWalk, renameFinder);
            BlameStep fs = (BlameStep) p.getFirst();
            if (fs != null) {
                return fs;
            }
            commit = (RevCommit) p.getSecond();
            path = (RepoPath) p.getThird();
        }
    }

    /**
     * The result either carries a finished step in its first slot, or leaves that slot null and
     * gives the next commit and path to test in the second and third.
     */
    @NotNull
    private static Triple stepCommit(@NotNull RevCommit commit, @NotNull RepoPath path, @NotNull RevCommit parent, @NotNull CommitId blob, @NotNull TreeWalk treeWalk, RenameFinder renameFinder) throws IOException {
        CommitId parentBlob = findBlobId(parent, path, treeWalk);
        // Unchanged in the parent: keep walking, unless the parent is a root commit, which then
        // introduced the blob.
        if (blob.equals(parentBlob)) {
            if (parent.getParentCount() > 0) {
                return new Triple(null, parent, path);
            }
            return new Triple(BlameStep.of(parent, path, parentBlob), null, null);
        }
        // The path exists in the parent with another blob, so this commit changed the file.
        if (parentBlob != null) {
            return new Triple(BlameStep.ofPair(commit, path, blob, parent, path, parentBlob), null, null);
        }
        Rename rename = null;
        if (renameFinder != null) {
            rename = renameFinder.findRename(parent.getTree(), commit.getTree(), path);
        }
        // The path is absent in the parent and no rename was found, so this commit added the file;
        // the step has no parent data.
        if (rename == null) {
            return new Triple(BlameStep.of(commit, path, blob), null, null);
        }
        RepoPath srcPath = rename.getSource();
        // A rename's source is expected to exist in the parent; the assertion enforces it.
        CommitId srcBlob = Assertions.notNull(findBlobId(parent, srcPath, treeWalk));

        // A rename whose source has the same path and blob is no real change, so the walk
        // continues as for an unchanged file.
        if (blob.equals(srcBlob)
                && path.equals(srcPath)) {
            if (parent.getParentCount() == 0) {
                return new Triple(BlameStep.of(parent, srcPath, srcBlob), null, null);
            } else {
                return new Triple(null, parent, srcPath);
            }
        } else {
            return new Triple(BlameStep.ofPair(commit, path, blob, parent, srcPath, srcBlob), null, null);
        }
    }

    /**
     * Points the shared TreeWalk at the commit's tree with a filter for the path. Returns the blob
     * id at exactly that path, or null when the path is absent or names something other than a
     * blob, such as a directory.
     */
    static CommitId findBlobId(@NotNull RevCommit commit, @NotNull RepoPath file, @NotNull TreeWalk treeWalk) throws IOException {
        PathFilter pathFilter = PathFilter.create(file.getRelative());
        MutableObjectId blobId = new MutableObjectId();

        treeWalk.setFilter(pathFilter);
        treeWalk.reset(commit.getTree());

        while (treeWalk.next()) {
            if (pathFilter.isDone(treeWalk)) {
                if (treeWalk.getFileMode(0).getObjectType() != Constants.OBJ_BLOB) {
                    return null;
                }
                treeWalk.getObjectId(blobId, 0);
                return CommitIds.fromObjectId(blobId.toObjectId());
            }
        }
        return null;
    }

    @Nullable
    private static CommitId mergeBase(@NotNull CommitId a, @NotNull CommitId b, @NotNull Repository repo) throws IOException {
        try (RevWalk walk = new RevWalk(repo)) {
            RevCommit ca = walk.lookupCommit(CommitIds.toObjectId(a));
            RevCommit cb = walk.lookupCommit(CommitIds.toObjectId(b));
            walk.setRevFilter(RevFilter.MERGE_BASE);
            walk.markStart(ca);
            walk.markStart(cb);
            RevCommit mergebase = walk.next();
            if (mergebase != null) {
                return CommitIds.fromObjectId(mergebase);
            }
            return null;
        }
    }

}
