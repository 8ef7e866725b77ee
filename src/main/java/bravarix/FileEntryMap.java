/*
 * Keeps one FileEntry per FileRevision, creating it on first request; later calls ignore the node
 * argument.
 */
package bravarix;

import java.util.HashMap;
import java.util.Map;

class FileEntryMap {
  private final Map<FileRevision, FileEntry> entries = new HashMap<>();

  public FileEntry nodeFor(FileRevision id, GraphNode node) {
    FileEntry entry = this.entries.get(id);
    if (entry == null) {
      entry = new FileEntry(id, node);
      this.entries.put(id, entry);
    }

    return entry;
  }
}
