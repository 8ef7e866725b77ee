package bravarix;

import java.util.ArrayList;
import java.util.List;

class FileEntry {
  final CommitId2 id;
  final GraphNode node;
  final List links = new ArrayList();
  final List children = new ArrayList();
  final List parents = new ArrayList();
  final List pending = new ArrayList();
  boolean visited;

  public FileEntry(CommitId2 id, GraphNode node) {
    this.id = id;
    this.node = node;
  }

   @Override
  public String toString() {
    return this.id.toString();
  }
}
