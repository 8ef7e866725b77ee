/*
 * Value object bundling the options a blame run depends on: file path, revision, four boolean
 * switches and the charset. BlameUpdater compares a freshly built instance with the previous one
 * to decide whether a refresh can be skipped. A field left out of equals would therefore let a
 * changed option go unnoticed.
 */
package bravarix;

import java.nio.charset.Charset;
import java.util.Objects;

public class BlameSettings {
  public BlameSettings(FileLocation path, FileRevision revision, boolean ignoreWhitespace, boolean optimizeCreationOrigins, boolean extendLineToBlock, boolean followRenames, Charset charset) {
    this.path = path;
    this.revision = revision;
    this.ignoreWhitespace = ignoreWhitespace;
    this.optimizeCreationOrigins = optimizeCreationOrigins;
    this.extendLineToBlock = extendLineToBlock;
    this.followRenames = followRenames;
    this.charset = charset;
  }

  @Override
  public boolean equals(Object object) {
    if (object == null) {
      return false;
    }
    // Requires an exact class match, so an instance of a subclass never equals a BlameSettings.
    if (object.getClass() != getClass()) {
      return false;
    }
    BlameSettings that = (BlameSettings) object;
    // Paths are compared through FileLocation.equalLocations rather than their own equals.
    return FileLocation.equalLocations(this.path, that.path) &&
           Objects.equals(this.revision, that.revision) &&
           this.ignoreWhitespace == that.ignoreWhitespace &&
           this.optimizeCreationOrigins == that.optimizeCreationOrigins &&
           this.extendLineToBlock == that.extendLineToBlock &&
           this.followRenames == that.followRenames &&
           Objects.equals(this.charset, that.charset);
  }

  @Override
  public int hashCode() {
    // Combines the component hashes with XOR, using 0 for a null path or revision; each true flag
    // contributes 1.
    int result = (this.path != null ? this.path.hashCode() : 0);
    result ^= (this.revision != null ? this.revision.hashCode() : 0);
    result ^= (this.ignoreWhitespace ? 1 : 0);
    result ^= (this.optimizeCreationOrigins ? 1 : 0);
    result ^= (this.extendLineToBlock ? 1 : 0);
    result ^= (this.followRenames ? 1 : 0);
    result ^= this.charset.hashCode();
    return result;
  }

  private FileLocation path;

  private FileRevision revision;

  private boolean ignoreWhitespace;
  private boolean optimizeCreationOrigins;
  private boolean extendLineToBlock;
  private final boolean followRenames;

  private Charset charset;
}
