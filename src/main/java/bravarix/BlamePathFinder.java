/*
 * Maps a line of one revision to the matching line of another revision in a sealed blame graph.
 * findMergePath walks parent links upward from both revisions, newest committer date first, until
 * the two walks meet. This yields a path that climbs from the start revision and then descends to
 * the target. findPathFrom follows the line along that path: it steps to the line's origin when
 * climbing and to a version whose origin it is when descending, recording one Step per revision.
 * findLineNumber reduces the result to an index in the target revision.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BlamePathFinder {
    /**
     * The comparison is negated, so later committer dates sort first.
     */
    private static final Comparator<QueueEntry> BY_COMMIT_DATE = (entry1, entry2) -> -ByteArrays.compare(entry1.node.getNode().getCommitInfo().getCommitterDate(), entry2.node.getNode().getCommitInfo().getCommitterDate());
    @NotNull
    private final BlameGraph blame;

    public BlamePathFinder(BlameGraph blame) {
        this.blame = blame;
    }

    @Nullable
    public Integer findLineNumber(int providedLine, FileRevision fromCommit, FileRevision toCommit) {
        final List<Step> steps = findPathAt(providedLine, fromCommit, toCommit);
        if (steps == null)
            return null;

        // steps is never empty here, because a step is recorded for the first path entry before
        // any other check.
        final Step lastStep = steps.get(steps.size() - 1);
        return lastStep.node.indexOfVersion(lastStep.line);
    }

    @Nullable
    public List<Step> findPathAt(int providedLine, FileRevision fromCommit, FileRevision toCommit) {
        // providedLine is a version index within the start revision.
        return findPathFrom(blame.getNode(fromCommit).getVersion(providedLine), fromCommit, toCommit);
    }

    @Nullable
    public List<Step> findPathFrom(FileVersion from, FileRevision fromCommit, FileRevision toCommit) {
        Assertions.check(blame.isSealed());
        final Revision fromRevision0 = Assertions.checkNotNull(blame.getNode(fromCommit));
        Assertions.check(fromRevision0.indexOfVersion(from) >= 0);

        final Revision toRevision = Assertions.checkNotNull(blame.getNode(toCommit));

        // A null path means the two walks never met.
        final List<QueueEntry> path = findMergePath(fromRevision0, toRevision);
        if (path == null)
            return null;

        FileVersion current = from;
        final List<Step> steps = new ArrayList<>();

        outer:
        for (int index = 1; index <= path.size(); ++index) {
            final Direction direction = path.get(index - 1).direction;
            final Revision node = path.get(index - 1).node;

            final int currentIndex = node.indexOfVersion(current);
            Assertions.check(currentIndex >= 0);

            // The step is recorded before moving on, so the last revision on the path also gets a
            // step.
            steps.add(new Step(node, current));

            if (index >= path.size())
                break;

            final Revision nextNode = path.get(index).node;

            // The line is unchanged when the same version is present in the next revision.
            if (nextNode.indexOfVersion(current) >= 0)
                continue;

            final FileVersion neighbor = findNeighbor(current, direction, nextNode);
            if (neighbor != null) {
                current = neighbor;
                continue;
            }

            // no direct link: search the lines above, then below, for one that reaches the next node
            for (int toward : new int[]{-1, +1}) {
                // Searches outward from the current line, first upward to index 0 and then
                // downward to the end. The first nearby line that is in the next revision, or
                // links into it, replaces the tracked line. For example, from index 5 it tries 4,
                // 3, …, 0, then 6, 7, and so on.
                for (int i = currentIndex + toward; toward < 0 ? i >= 0 : i < node.versionCount(); i += toward) {
                    final FileVersion nearby = node.getVersion(i);

                    if (nextNode.indexOfVersion(nearby) >= 0) {
                        current = nearby;
                        continue outer;
                    }

                    final FileVersion nearbyNeighbor = findNeighbor(nearby, direction, nextNode);
                    if (nearbyNeighbor != null) {
                        current = nearbyNeighbor;
                        continue outer;
                    }
                }
            }

            // No line of this revision reaches the next one, so the line cannot be followed.
            return null;
        }

        return steps;
    }

    @Nullable
    private List<QueueEntry> findMergePath(Revision from0, Revision to) {
        final Map<Revision, Revision> forward = new HashMap<>();
        final Map<Revision, Revision> reverse = new HashMap<>();

        final List<QueueEntry> queue = new ArrayList<>();

        enqueue(queue, from0, Direction.from);
        enqueue(queue, to, Direction.to);

        Revision meet = null;
        final List<QueueEntry> forwardPath = new ArrayList<>();
        final List<QueueEntry> reversePath = new ArrayList<>();

        // walk up from both ends, newest commit first, until both walks reach the same revision
        while (!queue.isEmpty()) {
            // The queue is kept sorted, so its head is the newest remaining commit across both
            // walks.
            final QueueEntry entry = queue.remove(0);
            final Revision revision1 = entry.node;

            final Revision parent = revision1.getParent(true);

            if (entry.direction == Direction.from) {
                forward.put(revision1, parent);
                forwardPath.add(entry);
            } else {
                reverse.put(revision1, parent);
                reversePath.add(entry);
            }

            // Checked after every dequeue: the walks meet when the latest revision appended to
            // each list is the same.
            if (forwardPath.size() > 0 && reversePath.size() > 0 && forwardPath.get(forwardPath.size() - 1).node == reversePath.get(reversePath.size() - 1).node) {
                meet = revision1;
                break;
            }

            if (parent != null)
                enqueue(queue, parent, entry.direction);
        }

        if (meet == null)
            return null;

        final List<QueueEntry> result = new ArrayList<>();
        // The meeting revision is dropped from the forward part because the reversed reverse path
        // starts with it. For example, forward A, B, M and reverse C, M give A, B, M, C.
        result.addAll(forwardPath.subList(0, forwardPath.size() - 1));
        result.addAll(ListUtils.reversed(reversePath));

        return result;
    }

    @Nullable
    private static FileVersion findNeighbor(FileVersion version, Direction direction, Revision to) {
        if (direction == Direction.from) {
            final FileVersion origin = version.getOrigin();
            return to.indexOfVersion(origin) >= 0 ? origin : null;
        }

        for (FileVersion successorVersion : to.getVersions())
            if (successorVersion.getOrigin() == version)
                return successorVersion;

        return null;
    }

    private static void enqueue(List<QueueEntry> queue, Revision revision, Direction direction) {
        ListUtils.insertSorted(queue, new QueueEntry(revision, direction), BY_COMMIT_DATE, false);
    }
}
