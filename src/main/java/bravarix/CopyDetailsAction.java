/*
 * Copies one text block for each distinct commit behind the selected blame lines to the clipboard,
 * with blank lines between blocks. Commits are collected by CopyShaAction, and format builds each
 * block from the id, author, author date and summary.
 */
package bravarix;

import java.text.DateFormat;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** "Copy Details": copies id, author, date and message of the commits behind the selected blame lines. */
public class CopyDetailsAction extends MenuAction {
	private final List selectedLines;
	private final DateFormat dateFormat;

	public CopyDetailsAction(@NotNull BlamePanel owner, @NotNull String text, @NotNull List selectedLines, @NotNull ColorScheme colors, @NotNull DateFormat dateFormat) {
		super(text);
		this.selectedLines = selectedLines;
		this.dateFormat = dateFormat;
		// Enabled only when at least one selected line has a commit.
		setEnabled(!CopyShaAction.commitsOf(selectedLines).isEmpty());
	}

	@Override
	protected void perform() {
		StringBuilder details = new StringBuilder();
		for (CommitInfo commit : CopyShaAction.commitsOf(selectedLines)) {
			// Puts a blank line between blocks, with none before the first.
			if (details.length() > 0) {
				details.append("\n\n");
			}
			details.append(format(commit, dateFormat));
		}
		CopyShaAction.copyToClipboard(details.toString());
	}

	@NotNull
	static String format(@NotNull CommitInfo commit, @NotNull DateFormat dateFormat) {
		StringBuilder text = new StringBuilder(commit.getId().getName()).append('\n');
		String author = CommitInfo.authorDisplayName(commit);
		if (author != null) {
			text.append(author).append('\n');
		}
		if (commit.getAuthorDate() != null) {
			text.append(dateFormat.format(commit.getAuthorDate())).append('\n');
		}
		String summary = commit.getMediumSummary();
		if (summary != null) {
			text.append('\n').append(summary);
		}
		// Strip removes the trailing newline left when there is no summary, so an id and author
		// alone give the id, a newline and the author.
		return text.toString().strip();
	}
}
