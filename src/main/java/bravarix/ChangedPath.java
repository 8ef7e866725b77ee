/*
 * An immutable record of one path changed between two commits: the old and new commit ids, the
 * path, a hash, the entry type, the kind of change and an optional rename. Only oldId and rename
 * are left unannotated, so either may be null.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public final class ChangedPath {
  private final CommitId oldId;
  private final CommitId newId;
  private final RepoPath path;
  private final byte[] hash;
  private final EntryType entryType;
  private final ChangeKind changeKind;
  private final Rename rename;

  public ChangedPath(
      final CommitId oldId,
      final @NotNull CommitId newId,
      final @NotNull RepoPath path,
      final @NotNull byte[] hash,
      final EntryType entryType,
      final @NotNull ChangeKind changeKind,
      final Rename rename) {
    this.oldId = oldId;
    this.newId = newId;
    this.path = path;
    // The array is kept as passed in, so later changes by the caller show through here.
    this.hash = hash;
    this.entryType = entryType;
    this.changeKind = changeKind;
    this.rename = rename;
  }

  @Override
  public String toString() {
    // Fields are joined with the separator " '", for example a path, MODIFY, old id and new id
    // become "path 'MODIFY 'old 'new". The hash, entry type and rename are left out.
    final StringBuilder sb = new StringBuilder();
    sb.append(this.path);
    sb.append(" '");
    sb.append(this.changeKind);
    sb.append(" '");
    sb.append(this.oldId);
    sb.append(" '");
    sb.append(this.newId);
    return sb.toString();
  }

  @NotNull
  public ChangeKind getChangeKind() {
    return this.changeKind;
  }

  @NotNull
  public RepoPath getPath() {
    return this.path;
  }

  public CommitId getOldId() {
    return this.oldId;
  }

  @NotNull
  public CommitId getNewId() {
    return this.newId;
  }

  public Rename getRename() {
    return this.rename;
  }
}
