/*
 * A read-only view of a file's lines at one commit, with an optional Mapping attached. Each
 * instance gets a version number from a counter shared by all instances. The version is bumped
 * again whenever a different mapping is set, so consumers can compare versions to see that the
 * content or mapping has changed.
 */
package bravarix;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class OriginView {
  private final CommitSource source;
  private final CommitId commitId;
  private final List lines;
  private Mapping mapping;
  private long version;
  /**
   * Shared across all instances, so versions keep increasing from one view to the next and never
   * repeat.
   */
  private static long counter = 0L;

  public OriginView(final @NotNull CommitSource source, final @NotNull CommitId commitId, final @NotNull List lines) {
    this.source = source;
    this.commitId = commitId;
    this.lines = lines;
    this.version = ++counter;
  }

  @NotNull
  public CommitSource getSource() {
    return this.source;
  }

  @NotNull
  public CommitId getCommitId() {
    return this.commitId;
  }

  @NotNull
  public List getLines() {
    return Collections.unmodifiableList(this.lines);
  }

  public Mapping getMapping() {
    return this.mapping;
  }

  public void setMapping(final Mapping mapping) {
    // Setting the same mapping object again keeps the version, so consumers don't refresh for
    // nothing.
    if (this.mapping == mapping) {
      return;
    }
    this.mapping = mapping;
    this.version = ++counter;
  }

  public long getVersion() {
    return this.version;
  }
}
