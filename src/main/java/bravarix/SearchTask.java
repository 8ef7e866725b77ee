/*
 * Background job that locates the working tree for the chosen directory, opens the repository
 * there and runs FileSearcher with a SearchHitListener, reporting back to the dialog that started
 * it.
 */
package bravarix;

import java.io.File;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

class SearchTask implements BackgroundTask {

  final File repositoryDir;
  final HeadScope scope;
  final String pattern;

  final SearchFileDialog dialog;

  SearchTask(SearchFileDialog dialog, File repositoryDir, HeadScope scope, String pattern) {
    this.dialog = dialog;
    this.repositoryDir = repositoryDir;
    this.scope = scope;
    this.pattern = pattern;
  }

  @Override
  public String getName() {
    return "Search File";
  }

  @Override
  public void run(@NotNull BlameOutput output) {
    final BackgroundTask task = this;
    try {
      final File workingTree = GitRepository.findWorkingTree(repositoryDir, FS.DETECTED);
      // If no working tree is found, the task ends without a message.
      if (workingTree != null) {
        final GitRepository repository = dialog.repositoryOpener.openRepository(workingTree);
        try {
          // A newer search may have started while the repository was opening; in that case this
          // one quits without touching the dialog.
          if (!dialog.isCurrentTask(this)) {
            return;
          }

          // Clears any error left by an earlier search before this one starts reporting.
          dialog.setErrorMessage(null, task);
          new FileSearcher(repository, scope).search(pattern, new SearchHitListener(this, task, output));
          dialog.setStatusMessage(null, task);
        } finally {
          // The repository is released even when the search throws.
          repository.release();
        }
        dialog.statusUpdater.flush();
      }
    } catch (GitException e) {
      ErrorReporter.report(e, false, dialog.context);
    } finally {
      // Clears currentTask only if it still points at this task, so a newer search started
      // meanwhile stays current.
      synchronized (SearchFileDialog.stateLock) {
        if (dialog.currentTask == task) {
          dialog.currentTask = null;
        }
      }
    }
  }

}
