package bravarix;

import java.nio.charset.Charset;
import java.util.Objects;

public class BlameSettings {
  public BlameSettings(FileLocation path, CommitId2 revision, boolean ignoreExpanded, boolean ignoreCollapsed, boolean ignoreWhitespace, boolean ignoreEmptyLines, Charset charset) {
    this.path = path;
    this.revision = revision;
    this.detectMoves = ignoreExpanded;
    this.detectCopies = ignoreCollapsed;
    this.ignoreWhitespace = ignoreWhitespace;
    this.showOrigins = ignoreEmptyLines;
    this.charset = charset;
  }

  @Override
  public boolean equals(Object object) {
    if (object == null) {
      return false;
    }
    if (object.getClass() != getClass()) {
      return false;
    }
    BlameSettings that = (BlameSettings) object;
    return FileLocation.equalLocations(this.path, that.path) &&
           Objects.equals(this.revision, that.revision) &&
           this.detectMoves == that.detectMoves &&
           this.detectCopies == that.detectCopies &&
           this.ignoreWhitespace == that.ignoreWhitespace &&
           this.showOrigins == that.showOrigins &&
           Objects.equals(this.charset, that.charset);
  }

  @Override
  public int hashCode() {
    int result = (this.path != null ? this.path.hashCode() : 0);
    result ^= (this.revision != null ? this.revision.hashCode() : 0);
    result ^= (this.detectMoves ? 1 : 0);
    result ^= (this.detectCopies ? 1 : 0);
    result ^= (this.ignoreWhitespace ? 1 : 0);
    result ^= (this.showOrigins ? 1 : 0);
    result ^= this.charset.hashCode();
    return result;
  }

  private FileLocation path;

  private CommitId2 revision;

  private boolean detectMoves;
  private boolean detectCopies;
  private boolean ignoreWhitespace;
  private final boolean showOrigins;

  private Charset charset;
}
