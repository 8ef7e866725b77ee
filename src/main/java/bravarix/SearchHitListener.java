/*
 * Bridges FileSearcher to the dialog: hits and progress are posted on behalf of the task, and
 * returning false stops the search.
 */
package bravarix;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class SearchHitListener implements SearchResultSink {

	final BackgroundTask task;
	final BlameOutput monitor;

	final SearchTask owner;

	SearchHitListener(SearchTask owner, BackgroundTask task, BlameOutput monitor) {
		this.owner = owner;
		this.task = task;
		this.monitor = monitor;
	}

	@Override
	public boolean acceptHits(@NotNull Set<SelectionContext> hits) {
		// Going over maximumHits stops the search with an error and leaves the rows already shown
		// in place. With a limit of 1000, for example, the 1001st row ends it.
		if (hits.size() > SearchFileDialog.maximumHits) {
			owner.dialog.setErrorMessage("Too many hits.", task);
			return false;
		} else {
			owner.dialog.setPendingResults(hits, task);
			return true;
		}
	}

	@Override
	public boolean acceptCommit(@NotNull CommitInfo commit) {
		owner.dialog.setStatusMessage("Processing commit from " + owner.dialog.settings.getDateFormat().get().format(commit.getCommitterDate()) + ": " + commit.getShortSummary(), task);
		// Cancellation of the monitor is checked once per processed commit.
		return !monitor.isCancelled();
	}
}
