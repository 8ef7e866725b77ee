/*
 * Detail pane for the right side of a compare view: it takes its commit source from the view's
 * right content and passes the base class the text shown when the file is absent after the commit.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

class NewContentsSide extends CompareViewBase {
	public NewContentsSide(
			@NotNull final CompareView owner,
			@NotNull final GravatarCache gravatarCache,
			@NotNull final ViewPreferences viewPreferences,
			@NotNull final PaneGroup paneGroup) {
		super("New contents", owner, gravatarCache, viewPreferences, paneGroup, "file doesn't exist after commit");
	}

	@Override
	protected CommitSource resolveSide(@NotNull final CompareView view) {
		return view.getRightContent();
	}
}
