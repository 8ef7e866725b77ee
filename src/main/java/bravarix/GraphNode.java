package bravarix;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class GraphNode {
  final CommitId2 location;
  final FileEntry parentNode;
  final Set<FileEntry> nodes;
  final int depth;
  CommitId2 firstKey;
  FileEntry stopNode;

  public GraphNode(@NotNull CommitId2 location, FileEntry parentNode, int depth) {
    this.location = location;
    this.parentNode = parentNode;
    this.depth = depth;
    this.nodes = new HashSet<>();
  }

}
