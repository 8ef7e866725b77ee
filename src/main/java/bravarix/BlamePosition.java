/*
 * Value object for a blame location made of a file path, a revision and a line, any of which may
 * be null. Equality compares the path through FileLocation.equalLocations and the other two parts
 * with Objects.equals. hashCode XORs the component hashes, using 0 for null. isComplete tells
 * whether all three parts are set, and toFileRevision drops the line to build an OriginKey.
 */
package bravarix;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BlamePosition {
  public BlamePosition(@Nullable FileLocation path, @Nullable FileRevision revision, @Nullable Integer line) {
    this.path = path;
    this.revision = revision;
    this.line = line;
  }

  @Override
  public String toString() {
    return String.valueOf(path) + revision + ':' + line;
  }

  @Override
  public boolean equals(Object object) {
    if (object == null) {
      return false;
    }
    if (object.getClass() != getClass()) {
      return false;
    }
    BlamePosition that = (BlamePosition) object;
    return FileLocation.equalLocations(this.path, that.path) &&
           Objects.equals(this.revision, that.revision) &&
           Objects.equals(this.line, that.line);
  }

  @Override
  public int hashCode() {
    int result = (this.path != null ? this.path.hashCode() : 0);
    result ^= (this.revision != null ? this.revision.hashCode() : 0);
    result ^= (this.line != null ? this.line.hashCode() : 0);
    return result;
  }

  @Nullable
  public FileLocation getPath() {
    return path;
  }

  @Nullable
  public FileRevision getRevision() {
    return revision;
  }

  @Nullable
  public Integer getLine() {
    return line;
  }

  public boolean isComplete() {
    return path != null && revision != null && line != null;
  }

  @NotNull
  public OriginKey toFileRevision() {
    return new OriginKey(path, revision);
  }

  @Nullable
  private final FileLocation path;

  @Nullable
  private final FileRevision revision;

  @Nullable
  private final Integer line;
}
