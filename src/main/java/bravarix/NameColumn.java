/*
 * Name column of the search results; it draws each row's revision path with FileRenderer.
 */
package bravarix;

import com.miratra.dock.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;

class NameColumn extends TextColumn<SelectionContext> {

  final SearchFileDialog dialog;

  NameColumn(SearchFileDialog dialog, String title) {
    super(title);
    this.dialog = dialog;
  }

  @Override
  protected void renderName(@NotNull SelectionContext entry, @NotNull StyledTextBuilder builder) {
    FileRenderer.renderPath(entry.getPath(), builder);
  }

  @Override
  public int compareEntries(@NotNull SelectionContext entry1, @NotNull SelectionContext entry2, boolean ascending) {
    return ByteArrays.applyDirection(PathComparator.TREE_ORDER.comparePaths(entry1.getPath(), entry2.getPath()), ascending);
  }

}
