/*
 * Work item tying a FileRevision location to its parent FileEntry and a depth; nodes starts empty,
 * and firstKey and stopNode start null.
 */
package bravarix;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class GraphNode {
  final FileRevision location;
  final FileEntry parentNode;
  final Set<FileEntry> nodes;
  final int depth;
  FileRevision firstKey;
  FileEntry stopNode;

  public GraphNode(@NotNull FileRevision location, FileEntry parentNode, int depth) {
    this.location = location;
    this.parentNode = parentNode;
    this.depth = depth;
    this.nodes = new HashSet<>();
  }

}
