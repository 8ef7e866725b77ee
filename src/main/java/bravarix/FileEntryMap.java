package bravarix;

import java.util.HashMap;
import java.util.Map;

class FileEntryMap {
  private final Map<CommitId2, FileEntry> entries = new HashMap<>();

  public FileEntry nodeFor(CommitId2 id, GraphNode node) {
    FileEntry entry = this.entries.get(id);
    if (entry == null) {
      entry = new FileEntry(id, node);
      this.entries.put(id, entry);
    }

    return entry;
  }
}
