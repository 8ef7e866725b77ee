/*
 * Shows the left side of the compare view under the title "Old contents", passing "file didn't
 * exist before commit" to the pane as its default text.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class OldFileCompare extends CompareViewBase {
	public OldFileCompare(@NotNull final CompareView compareView, @NotNull final GravatarCache gravatarCache, @NotNull final ViewPreferences viewPreferences, @NotNull final PaneGroup paneGroup) {
		super("Old contents", compareView, gravatarCache, viewPreferences, paneGroup, "file didn't exist before commit");
	}

	@Override
	protected @Nullable CommitSource resolveSide(@NotNull final CompareView compareView) {
		return compareView.getLeftContent();
	}
}
