/*
 * Fills the "Origin Compare" view from the BlameModel's match commit and origin contents. update
 * also passes the position of the origin mapping's target, so the compare view gets a specific
 * line. Each lookup is null-safe, and a missing piece passes null on.
 */
package bravarix;

import com.miratra.dock.gui.ChangeNotifier;

import org.jetbrains.annotations.NotNull;

public class OriginCompare extends CompareView {
	public OriginCompare(@NotNull final EditorHost owner, @NotNull final EditorEnvironment environment, @NotNull final GravatarCache gravatarCache, @NotNull final ViewPreferences viewPreferences, @NotNull final SettingsStore settingsStore, @NotNull final ChangeNotifier notifier) {
		super("Origin Compare", owner, environment, gravatarCache, viewPreferences, settingsStore, notifier, getDescription());
	}

	public void update(@NotNull final BlameModel model) {
		final FileRevision matchCommit = model.getMatchCommit();
		final CommitId commitId = matchCommit != null ? matchCommit.getCommitId() : null;
		final CompareFile compareFile = model.getOriginContents();
		final CommitSource leftSource = compareFile != null ? compareFile.getLeft() : null;
		final CommitSource rightSource = compareFile != null ? compareFile.getRight() : null;
		final OriginView originView = model.getOriginView();
		final Mapping originLocation = originView != null ? originView.getMapping() : null;
		// Null when there is no origin view or no mapping; otherwise this is the position of the
		// mapping's target.
		final Integer origin = originLocation != null ? originLocation.getTo().getPosition() : null;
		setModel(commitId, compareFile, leftSource, rightSource, origin);
	}

	private static String getDescription() {
		return "This view shows the diff for the selected origin candidate\\/file from the above *Origin Candidates*\\/*Files* view.";
	}
}
