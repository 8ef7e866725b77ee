package bravarix;

import java.util.Collections;
import java.util.List;

public class CompareFile {
  private final List first;
  private final List second;
  private final List third;
  private final CommitSource firstSource;
  private final CommitSource secondSource;

  public CompareFile(
      final List first,
      final List second,
      final List third,
      final CommitSource firstSource,
      final CommitSource secondSource) {
    this.first = first;
    this.second = second;
    this.third = third;
    this.firstSource = firstSource;
    this.secondSource = secondSource;
  }

  public List getLeftLines() {
    return this.first != null ? Collections.unmodifiableList(this.first) : null;
  }

  public List getRightLines() {
    return this.second != null ? Collections.unmodifiableList(this.second) : null;
  }

  public List getHunks() {
    if (this.third != null) {
      return Collections.unmodifiableList(this.third);
    }
    return null;
  }

  public CommitSource getLeft() {
    return this.firstSource;
  }

  public CommitSource getRight() {
    return this.secondSource;
  }
}
