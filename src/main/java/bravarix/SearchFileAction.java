/*
 * Action that opens the file search dialog and carries the last dialog's options over to the next
 * one. This lets a reopened dialog restore the repository, pattern, scope and result rows.
 */
package bravarix;

import com.miratra.dock.gui.ResourceProvider;
import org.jetbrains.annotations.NotNull;

public class SearchFileAction extends Action {

  final @NotNull AnnotateView host;

  private final @NotNull RepositoryFactory repositoryOpener;
  private final @NotNull ViewPreferences preferences;
  private final @NotNull ResourceProvider resources;
  private final @NotNull MailSource executor;
  /**
   * Written by SearchFinishHandler whenever a dialog finishes; stays null until the first one has.
   */
  SearchOptions lastOptions;

  public SearchFileAction(@NotNull AnnotateView host, @NotNull RepositoryFactory repositoryOpener, @NotNull ViewPreferences preferences, @NotNull ResourceProvider resources, @NotNull MailSource executor) {
    super();
    this.host = host;
    this.repositoryOpener = repositoryOpener;
    this.preferences = preferences;
    this.resources = resources;
    this.executor = executor;
  }

  @Override
  protected void perform() {
    final SearchFileDialog dialog = new SearchFileDialog(repositoryOpener, preferences, executor, resources, lastOptions, host.getErrorHandler());
    dialog.open(new SearchFinishHandler(this, dialog));
  }

}
