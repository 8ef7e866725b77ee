/*
 * Details column: lists the display names of the row's files, or the commit's medium summary when
 * the row has no files.
 */
package bravarix;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class DetailsColumn extends ValueColumn<SelectionContext> {

  final SearchFileDialog dialog;

  DetailsColumn(SearchFileDialog dialog, String title) {
    super(title);
    this.dialog = dialog;
  }

  @Override
  public String getDetails(@NotNull SelectionContext row) {
    int matches = 0;
    final StringBuilder details = new StringBuilder();
    final List<CommitSpec> files = row.getRefs();
    if (files.size() > 0) {
      for (final CommitSpec file : files) {
        // matches is compared before it is incremented, so with twelve or more files eleven names
        // are written, followed by ... with no comma before it.
        if (matches++ > 10) {
          details.append("...");
          break;
        } else {
          if (details.length() > 0) {
            details.append(", ");
          }
          details.append(file.getDisplayName());
        }
      }
    } else {
      details.append(row.getCommit().getMediumSummary());
    }
    return details.toString();
  }

}
