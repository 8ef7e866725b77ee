/*
 * When the search dialog finishes, opens the picked file in the host view and stores the dialog's
 * options on the action for the next search.
 */
package bravarix;

import java.io.File;

class SearchFinishHandler extends FinishHandler {

	final SearchFileDialog dialog;
	final SearchFileAction parent;

	SearchFinishHandler(SearchFileAction parent, SearchFileDialog dialog) {
		super();
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	protected void onFinish() {
		final File repositoryRoot = dialog.getRepositoryRoot();
		final FileRevision file = dialog.getSelectedFile();
		// Without a repository root or selection nothing is opened, but the options are still
		// kept.
		if (repositoryRoot != null && file != null) {
			parent.host.openAtCandidate(repositoryRoot, file, null);
		}
		parent.lastOptions = dialog.getSearchOptions();
	}
}
