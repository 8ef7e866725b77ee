/*
 * Holds one changed file revision together with its change type, an optional base file, a merge
 * flag and, once diff ranges are attached, the line counts those ranges add up to. create builds
 * an instance with no ranges and zero counts, and withRanges copies an existing one and derives
 * the counts from DiffBlocks. In those blocks start and end are inclusive, and an end below the
 * start marks an empty side.
 */
package bravarix;

import java.util.Collections;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class ChangeSet {
    private final FileRevision source;
    private final ChangeType changeType;
    private final CommitSource baseFile;
    private final boolean merged;
    /**
     * Null until withRanges supplies a list; getRanges then passes the null through.
     */
    private final List ranges;

    private final int modifiedCount;
    private final int removedCount;
    private final int addedCount;

    /**
     * A block with both sides non-empty counts as modified by its longer side, so A 3..5 against B
     * 3..4 adds max(3, 2) = 3. A block with only A non-empty, such as A 7..8 against B 7..6, adds
     * 2 removed lines, and one with only B non-empty, such as A 5..4 against B 5..7, adds 3 added
     * lines. A block that is empty on both sides adds nothing, and null ranges leave all three
     * counts at 0.
     */
    public static ChangeSet withRanges(@NotNull ChangeSet changeSet, List ranges) {
        int modifiedCount = 0;
        int removedCount = 0;
        int addedCount = 0;

        if (ranges != null) {
            for (DiffBlock range : (List<DiffBlock>) ranges) {
                if (range.getStartA() <= range.getEndA() && range.getStartB() <= range.getEndB()) {
                    modifiedCount += Math.max(range.getEndA() - range.getStartA() + 1, range.getEndB() - range.getStartB() + 1);
                } else if (range.getStartA() <= range.getEndA() && range.getStartB() > range.getEndB()) {
                    removedCount += (range.getEndA() - range.getStartA() + 1);
                } else if (range.getStartA() > range.getEndA() && range.getStartB() <= range.getEndB()) {
                    addedCount += (range.getEndB() - range.getStartB() + 1);
                }
            }
        }

        return new ChangeSet(
                changeSet.source, changeSet.changeType,
                changeSet.baseFile, changeSet.merged,
                ranges, modifiedCount, removedCount, addedCount
        );
    }

    public static ChangeSet create(@NotNull FileRevision source, @NotNull ChangeType changeType, CommitSource baseFile, boolean merged) {
        return new ChangeSet(source, changeType, baseFile, merged, null, 0, 0, 0);
    }

    private ChangeSet(@NotNull FileRevision source, @NotNull ChangeType changeType, CommitSource baseFile, boolean merged, List ranges,
                     int modifiedCount, int removedCount, int addedCount) {
        this.source = source;
        this.changeType = changeType;
        this.baseFile = baseFile;
        this.merged = merged;
        this.ranges = ranges;
        this.modifiedCount = modifiedCount;
        this.removedCount = removedCount;
        this.addedCount = addedCount;
    }

    @Override
    public String toString() {
        return source.toString();
    }

    @NotNull
    public FileRevision getSource() {
        return source;
    }

    @NotNull
    public RepoPath getPath() {
        return source.getPath();
    }

    @NotNull
    public CommitId getCommitId() {
        return source.getCommitId();
    }

    public ChangeType getChangeType() {
        return changeType;
    }

    public CommitSource getBaseFile() {
        return baseFile;
    }

    /**
     * Returns null when there is no base file.
     */
    public FileRevision getBaseSource() {
        return baseFile != null ? baseFile.getId() : null;
    }

    public boolean isMerged() {
        return merged;
    }

    public List getRanges() {
        // Callers get a read-only view over the stored list rather than the list itself.
        return ranges != null ? Collections.unmodifiableList(ranges) : null;
    }

    public int getModifiedCount() {
        return modifiedCount;
    }

    public int getRemovedCount() {
        return removedCount;
    }

    public int getAddedCount() {
        return addedCount;
    }
}
