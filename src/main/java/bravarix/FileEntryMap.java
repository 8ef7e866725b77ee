package bravarix;

import java.util.HashMap;
import java.util.Map;

class FileEntryMap {
  private final Map entries = new HashMap();

  public FileEntry entryFor(CommitId2 id, GraphNode node) {
    FileEntry entry = (FileEntry)this.entries.get(id);
    if (entry == null) {
      entry = new FileEntry(id, node);
      this.entries.put(id, entry);
    }

    return entry;
  }
}
