/*
 * Date column of the search results, showing the committer date of each row's commit; formatting
 * is left to DateColumnBase with the given preferences.
 */
package bravarix;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

class DateColumn extends DateColumnBase<SelectionContext> {

  final SearchFileDialog dialog;

  DateColumn(SearchFileDialog dialog, String title, ViewPreferences settings) {
    super(title, settings);
    this.dialog = dialog;
  }

  @Override
  protected Date getDate(@NotNull SelectionContext entry) {
    return entry.getCommit().getCommitterDate();
  }

}
