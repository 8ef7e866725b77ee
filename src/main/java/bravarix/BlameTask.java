/*
 * Builds the header of a detail pane for the blame of the selected file. The header holds blame
 * progress while a run is going, plus the file name, commit id, author, email and summary of the
 * commit found for the blamed path. applyState takes in the updater's progress and forces the next
 * build.
 */
package bravarix;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import com.miratra.dock.gui.StyledTextBuilder;

/**
 * Detail pane showing the blame information of the selected file.
 */
class BlameTask extends DetailPane {

	private final BlameModel source;
	private Anchor lastBlame;
	private boolean processing;
	private int currentRoot;
	private int rootCount;

	public BlameTask(@NotNull final BlameModel source,
					 @NotNull final GravatarCache container,
					 @NotNull final ViewPreferences preferences,
					 final PaneGroup paneGroup) {
		super(container, preferences, paneGroup, "no file selected");
		this.source = source;
	}

	@Override
	protected InfoMessage buildContent(final StyledTextBuilder content, final boolean recompute) {
			content.appendBold("Blame for ");
			final Anchor blame = source.getBlameLocation();
			final BlameGraph graph = source.getBlameData();
			// Returning null skips the rebuild; this happens only when no recompute is asked for,
			// nothing is processing, and the anchor equals the one from the last build.
			if (!recompute && !processing && Objects.equals(blame, lastBlame))
				return null;

			lastBlame = blame;

			if (processing) {
				// Shows "starting up" until the updater reports a total; step 2 of 5 reads
				// "processing root 2/5".
				final String progress = rootCount > 0 ? "processing root " + currentRoot + "/" + rootCount : "starting up";
				content.appendBold(" (" + Texts.format(progress) + ")");
			}
			content.appendNewLines(1);

			final Revision changeNode;
			if (blame == null || graph == null)
				changeNode = null;
			else {
				changeNode = graph.findNode(blame.getPath());
			}

			final String email;
			final String message;
			// When there is no anchor, no graph or no node for the path, an empty header is shown
			// and the message carries null email and text.
			if (changeNode == null) {
				appendFileHeader(null, null, null, content);
				email = null;
				message = null;
			} else {

				final CommitInfo commit = changeNode.getNode().getCommitInfo();
				appendFileHeader(blame.getPath().getPath().getName(), commit.getId(), commit.getAuthor(), content);
				email = commit.getAuthorEmail();
				message = commit.getMediumSummary();
			}
			return new InfoMessage(email, message);

	}

	public void applyState(final BlameUpdater state) {
		processing = state.isRunning();
		currentRoot = state.getStep();
		rootCount = state.getTotalSteps();
		// Clearing lastBlame means the next buildContent cannot take the unchanged-anchor early
		// return.
		lastBlame = null;
		refreshHeight();
	}

}
