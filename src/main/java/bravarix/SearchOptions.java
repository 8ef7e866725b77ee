/*
 * Snapshot of one search dialog's state, taken in onOk and passed to the next dialog. It restores
 * the repository path, scope, pattern and rows, and tells the dialog whether to rerun the search.
 */
package bravarix;

import java.util.List;

public class SearchOptions {

  final String repositoryPath;
  final HeadScope scope;
  final String pattern;
  final List<SelectionContext> selectedEntries;
  final boolean searchRunning;

  public SearchOptions(String repositoryPath, HeadScope scope, String pattern, List<SelectionContext> selectedEntries, boolean searchRunning) {
    this.repositoryPath = repositoryPath;
    this.scope = scope;
    this.pattern = pattern;
    this.selectedEntries = selectedEntries;
    this.searchRunning = searchRunning;
  }

}
