/*
 * Immutable value naming a line range, start to end, inside one file at one commit, with a
 * position that must fall within that range.
 */
package bravarix;

import java.util.Objects;

public final class FileRange {
    public FileRange(RepoPath file, CommitId commit, int start, int end, int position) {
        // Bounds are inclusive at both ends: start 3 and end 7 accept positions 3 through 7, and
        // start equal to end allows a one-line range.
        Assertions.isTrue(start <= position && position <= end);
        this.file = file;
        this.commit = commit;
        this.start = start;
        this.end = end;
        this.position = position;
    }

    public String toString() {
        return this.file + "@" + this.commit;
    }

    public boolean equals(Object anotherObject) {
        if (anotherObject != null && anotherObject.getClass() == this.getClass()) {
            FileRange another = (FileRange)anotherObject;
            // All five fields count here, whereas Mapping.isSameRange compares the same fields
            // except position.
            return Objects.equals(this.file, another.file) && Objects.equals(this.commit, another.commit) && Objects.equals(this.start, another.start) && Objects.equals(this.end, another.end) && Objects.equals(this.position, another.position);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return this.file.hashCode() ^ this.commit.hashCode() ^ this.start ^ this.end ^ this.position;
    }

    public RepoPath getFile() {
        return this.file;
    }

    public CommitId getCommit() {
        return this.commit;
    }

    public int getStart() {
        return this.start;
    }

    public int getEnd() {
        return this.end;
    }

    public int getPosition() {
        return this.position;
    }

    public FileRevision toFileVersion() {
        return new FileRevision(this.commit, this.file);
    }

    /**
     * Package-private so Mapping.isSameRange can read file, commit, start and end directly.
     */
    final RepoPath file;
    final CommitId commit;
    final int start;
    final int end;
    private final int position;
}
