package bravarix;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class GraphNode {
  final CommitId2 id;
  final FileEntry entry;
  final Set seen;
  final int depth;
  CommitId2 parentId;
  FileEntry parentEntry;

  public GraphNode(@NotNull CommitId2 id, FileEntry entry, int depth) {
    this.id = id;
    this.entry = entry;
    this.depth = depth;
    this.seen = new HashSet();
  }

}
