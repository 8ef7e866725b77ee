/*
 * Holds the two sides of a file comparison: each side's lines and commit source, plus the hunks
 * between them. The list getters give read-only views, or null when that list was not supplied.
 */
package bravarix;

import java.util.Collections;
import java.util.List;

public class CompareFile {
  private final List leftLines;
  private final List rightLines;
  private final List hunks;
  private final CommitSource leftSource;
  private final CommitSource rightSource;

  public CompareFile(
      final List leftLines,
      final List rightLines,
      final List hunks,
      final CommitSource leftSource,
      final CommitSource rightSource) {
    this.leftLines = leftLines;
    this.rightLines = rightLines;
    this.hunks = hunks;
    this.leftSource = leftSource;
    this.rightSource = rightSource;
  }

  public List getLeftLines() {
    // The view is backed by the stored list, so the caller can't modify it but will see changes
    // made by whoever owns it.
    return this.leftLines != null ? Collections.unmodifiableList(this.leftLines) : null;
  }

  public List getRightLines() {
    return this.rightLines != null ? Collections.unmodifiableList(this.rightLines) : null;
  }

  public List getHunks() {
    if (this.hunks != null) {
      return Collections.unmodifiableList(this.hunks);
    }
    return null;
  }

  public CommitSource getLeft() {
    return this.leftSource;
  }

  public CommitSource getRight() {
    return this.rightSource;
  }
}
