package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class OldFileCompare extends CompareViewBase {
	public OldFileCompare(@NotNull final CompareView compareView, @NotNull final GravatarCache gravatarCache, @NotNull final ViewPreferences preferences2, @NotNull final PaneGroup paneGroup) {
		super("Old contents", compareView, gravatarCache, preferences2, paneGroup, "file didn't exist before commit");
	}

	@Override
	protected @Nullable CommitSource resolveSide(@NotNull final CompareView compareView) {
		return compareView.getLeftContent();
	}
}
