/*
 * Holds the revision graph of one blame computation, keyed by FileRevision, together with the
 * settings it was built with and the head id it started from. Revisions are added with addNode and
 * wired together with link and connect while the graph is open. seal then closes the graph to
 * further additions and checks that each line version is fully linked. Commit sources are shared
 * per commit id. nextSequence and nextCounter hand out increasing numbers from two separate
 * counters.
 */
package bravarix;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BlameGraph {
    private final boolean followRenames;
    private final boolean ignoreWhitespace;
    @Nullable
    private final Charset charset;
    @NotNull
    private final BlameId head;
    /**
     * nodes holds at most one Revision per commit id; sources keeps the first CommitSource
     * registered for each commit id.
     */
    private final Map<FileRevision, Revision> nodes;
    private final Map<FileRevision, CommitSource> sources;
    private boolean sealed;
    private long sequence;
    private int counter;
    /**
     * Assigned to each new Revision in the order nodes are added, starting at 0.
     */
    private int nodeCounter;

    public BlameGraph(boolean followRenames, boolean ignoreWhitespace, @Nullable Charset charset, @NotNull BlameId head) {
        this.followRenames = followRenames;
        this.ignoreWhitespace = ignoreWhitespace;
        this.charset = charset;
        this.head = head;
        this.nodes = new HashMap<>();
        this.sources = new HashMap<>();
    }

    @NotNull
    public BlameId getHead() {
        return head;
    }

    public boolean isFollowRenames() {
        return followRenames;
    }

    public boolean isIgnoreWhitespace() {
        return ignoreWhitespace;
    }

    @Nullable
    public Charset getCharset() {
        return this.charset;
    }

    /**
     * Post-increment, so the first call returns 0, the next 1, and so on.
     */
    public long nextSequence() {
        return sequence++;
    }

    @Nullable
    public Revision findNode(@NotNull FileRevision commitId) {
        return nodes.get(commitId);
    }

    @NotNull
    public Revision getNode(@NotNull FileRevision commitId) {
        // Unlike findNode, this fails through Assertions.checkNotNull when no revision is
        // registered for the id.
        return Assertions.checkNotNull(findNode(commitId));
    }

    /**
     * Requires that the commit has no revision yet and that the graph is not sealed. The source is
     * registered before these checks run. The new node takes the next nodeCounter value.
     */
    public Revision addNode(@NotNull CommitSource sourceCommit, boolean binary, int sequenceNumber, int rank) {
        final FileRevision commitId = sourceCommit.getId();
        // reuse the source already registered for this commit
        final CommitSource existing = sources.get(commitId);
        if (existing == null)
            sources.put(commitId, sourceCommit);
        else
            sourceCommit = existing;

        Assertions.check(!nodes.containsKey(commitId));

        Assertions.check(!sealed);

        final Revision node = new Revision(sourceCommit, this, binary, sequenceNumber, nodeCounter++, rank);
        nodes.put(commitId, node);
        return node;
    }

    /**
     * Only delegates to setParent; a null dstNode is passed through as is.
     */
    public void link(@NotNull Revision srcNode, @Nullable Revision dstNode, boolean joined) {
        srcNode.setParent(dstNode, joined);
    }

    /**
     * Records srcNode as a successor of dstNode. It then walks srcNode's whole parent chain
     * through getParent(false) and sets dstNode as next on each revision ranked higher than
     * dstNode. For example, with ranks 5, 3, 1 up the chain and dstNode at rank 2, next is set on
     * the first two only.
     */
    public void connect(@NotNull Revision srcNode, @NotNull Revision dstNode) {
        dstNode.addSuccessor(srcNode);

        for (Revision next = srcNode; next != null; next = next.getParent(false)) {
            if (dstNode.getRank() < next.getRank()) {
                next.setNext(dstNode);
            }
        }
    }

    /**
     * May be called only once, and the head revision must exist. Returns true when every check
     * passes.
     */
    public boolean seal() {
        Assertions.check(!sealed);
        sealed = true;

        final FileRevision headId = head.toCommitId();
        Assertions.check(nodes.get(headId) != null);

        // every line version must be fully linked and point only to versions known to their revisions
        for (FileRevision commit : nodes.keySet()) {
            Revision revision = nodes.get(commit);

            for (int index = 0; index < revision.versionCount(); ++index) {
                FileVersion fileVersion = revision.getVersion(index);

                Assertions.checkNotNull(fileVersion.getNode());

                Assertions.checkNotNull(fileVersion.getRevision());
                Assertions.checkNotNull(fileVersion.getOriginatingVersion());
                Assertions.checkNotNull(fileVersion.getOriginatingRevision());

                Assertions.checkNotNull(fileVersion.getEffectiveNode());

                // No version may still be alive when the graph is sealed.
                Assertions.check(!fileVersion.isAlive());

                final FileVersion origin = fileVersion.getOrigin();
                final Revision originRevision = fileVersion.getOriginRevision();
                if (origin != null) {
                    Assertions.checkNotNull(originRevision);

                    // An origin must actually belong to the revision recorded for it; the same
                    // rule holds for replaced versions below.
                    Assertions.check(originRevision.indexOfVersion(origin) >= 0);
                }

                final FileVersion replacedVersion = fileVersion.getReplacedVersion();
                final Revision replacedRevision = fileVersion.getReplacedRevision();
                if (replacedVersion != null) {
                    Assertions.checkNotNull(replacedRevision);

                    Assertions.check(replacedRevision.indexOfVersion(replacedVersion) >= 0);
                }
            }
        }

        return true;
    }

    public boolean isSealed() {
        return sealed;
    }

    public int nextCounter() {
        return counter++;
    }
}
