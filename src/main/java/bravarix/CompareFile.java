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

  public List getFirst() {
    return this.first != null ? Collections.unmodifiableList(this.first) : null;
  }

  public List getSecond() {
    return this.second != null ? Collections.unmodifiableList(this.second) : null;
  }

  public List getThird() {
    if (this.third != null) {
      return Collections.unmodifiableList(this.third);
    }
    return null;
  }

  public CommitSource getFirstSource() {
    return this.firstSource;
  }

  public CommitSource getSecondSource() {
    return this.secondSource;
  }
}
