/*
 * Shows a file-and-revision dialog, and when the dialog calls back, opens the chosen file in the
 * window at the chosen commit. The last chosen file is kept in the action and handed to the next
 * dialog as its starting file.
 */
package bravarix;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * File|Open: asks for a file and a revision and opens the file at that revision.
 */
final class OpenRevisionAction extends MenuAction {
	private final AnnotateView window;
	private final RepositoryFactory repositoryFactory;
	private final ViewPreferences preferences;
	private final MailSource mailSource;
	private File lastFile;

	OpenRevisionAction(@NotNull final AnnotateView window, @NotNull final RepositoryFactory repositoryFactory, @NotNull final ViewPreferences preferences, @NotNull final MailSource mailSource) {
		this.window = window;
		this.repositoryFactory = repositoryFactory;
		this.preferences = preferences;
		this.mailSource = mailSource;
	}

	@Override
	protected void perform() {
		final OpenFileDialog dialog = new OpenFileDialog(lastFile, repositoryFactory, preferences, mailSource, window.getErrorHandler());
		dialog.open(new DialogCallback() {
			@Override
			protected void invoke() {
				// Stored before opening, so the next dialog starts from this file whatever
				// openAtCommit does.
				lastFile = dialog.getSelectedFile();
				final CommitId commitId = dialog.getCommitId();
				// With no commit chosen, null is passed as the revision name.
				window.openAtCommit(lastFile, commitId != null ? commitId.getName() : null, null);
			}
		});
	}
}
