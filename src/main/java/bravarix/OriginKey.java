/*
 * Value key that pairs a file location with a revision; either part may be null. equals compares
 * locations with FileLocation.equalLocations and revisions with Objects.equals, and hashCode XORs
 * both hashes, using zero for null. isComplete holds only when both parts are set.
 */
package bravarix;

import java.util.Objects;

public class OriginKey {
    private final FileLocation file;
    private final FileRevision revision;

    public OriginKey(final FileLocation path, final FileRevision revision) {
        this.file = path;
        this.revision = revision;
    }

    @Override
    public String toString() {
        // When both parts are null this prints "<null>"; otherwise it concatenates them, and a
        // single null part prints as null.
        return (file == null && revision == null) ? "<null>" : "" + file + revision;
    }

    @Override
    public boolean equals(Object obj) {
        if ((obj == null) || (obj.getClass() != this.getClass())) {
            return false;
        }
        final OriginKey that = (OriginKey)obj;
        return FileLocation.equalLocations(this.file, that.file) && Objects.equals(this.revision, that.revision);
    }

    @Override
    public int hashCode() {
        return (file != null ? file.hashCode() : 0)
                ^ (revision != null ? revision.hashCode() : 0);
    }

    public FileLocation getPath() {
        return file;
    }

    public FileRevision getRevision() {
        return revision;
    }

    public boolean isComplete() {
        return file != null && revision != null;
    }
}
