/*
 * Shows the header for one side of a CompareView's commit, with the side chosen by a subclass
 * through resolveSide. buildContent returns an InfoMessage carrying the author email and medium
 * summary; both are null when there is no commit or no content on the chosen side.
 */
package bravarix;

import com.miratra.dock.gui.StyledTextBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class CompareViewBase extends DetailPane {
	private final String title;
	private final CompareView compareView;

	public CompareViewBase(@NotNull final String title, @NotNull final CompareView compareView, @NotNull final GravatarCache gravatarCache, @NotNull final ViewPreferences viewPreferences, @NotNull final PaneGroup paneGroup, @NotNull final String defaultText) {
		super(gravatarCache, viewPreferences, paneGroup, defaultText);

		this.title = title;
		this.compareView = compareView;
	}

	protected abstract @Nullable CommitSource resolveSide(@NotNull final CompareView compareView);

	/**
	 * Three cases: with no commit, only an empty file header is written and no title; with a
	 * commit but no content on the chosen side, the title is written above an empty header; with
	 * both, the header shows the side's path, commit id and author.
	 */
	@Override
	protected InfoMessage buildContent(final StyledTextBuilder builder, final boolean usePlainText) {
		final CommitId commitId = compareView.getCommitId();

		final CommitSource side = resolveSide(compareView);
		String authorEmail;
		String summary;
		if (commitId == null) {
			appendFileHeader(null, null, null, builder);
			authorEmail = null;
			summary = null;
		} else {
			if (side == null) {
				builder.appendTitle(title);
				builder.appendNewLines(1);
				appendFileHeader(null, null, null, builder);
				authorEmail = null;
				summary = null;
			} else {
				builder.appendTitle(title);
				builder.appendNewLines(1);
				final CommitInfo info = side.getCommitInfo();
				appendFileHeader(side.getPath(), info.getId(), info.getAuthor(), builder);
				authorEmail = info.getAuthorEmail();
				summary = info.getMediumSummary();
			}
		}
		return new InfoMessage(authorEmail, summary);
	}

}
