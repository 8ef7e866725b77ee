/*
 * Entry of a graph of file revisions keyed by a FileRevision, holding parent, child and
 * mergeParents lists, pending GraphNode items and a processed flag.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;

class FileEntry {
  final FileRevision key;
  final GraphNode queueItem;
  final List<FileEntry> mergeParents = new ArrayList<>();
  final List<FileEntry> children = new ArrayList<>();
  final List<FileEntry> parents = new ArrayList<>();
  final List<GraphNode> pendingItems = new ArrayList<>();
  boolean processed;

  public FileEntry(FileRevision key, GraphNode queueItem) {
    this.key = key;
    this.queueItem = queueItem;
  }

   @Override
  public String toString() {
    return this.key.toString();
  }
}
