/*
 * Fills the "Commit Compare" view from the BlameModel's selected compare file. update reads the
 * commit id from getCompareFile() and the left and right sources from getCompareContents(), each
 * independently null-safe. It passes null as the origin position, so no particular line is singled
 * out.
 */
package bravarix;

import com.miratra.dock.gui.ChangeNotifier;

import org.jetbrains.annotations.NotNull;

public class CommitCompare extends CompareView {
	public CommitCompare(@NotNull final EditorHost editorHost, @NotNull final EditorEnvironment environment, @NotNull final GravatarCache gravatarCache, @NotNull final ViewPreferences viewPreferences, @NotNull final SettingsStore helpState, @NotNull final ChangeNotifier uiEvents) {
		super("Commit Compare", editorHost, environment, gravatarCache, viewPreferences, helpState, uiEvents, getDescription());
	}

	public void update(@NotNull final BlameModel model) {
		final ChangeSet change = model.getCompareFile();
		// A null change gives a null commit id; a null compareFile gives both sources as null.
		final CommitId commitId = change != null ? change.getCommitId() : null;
		final CompareFile compareFile = model.getCompareContents();
		final CommitSource leftSource = compareFile != null ? compareFile.getLeft() : null;
		final CommitSource rightSource = compareFile != null ? compareFile.getRight() : null;
		setModel(commitId, compareFile, leftSource, rightSource, null);
	}

	private static String getDescription() {
		return "This view shows the diff for the selected file from the above *Files* view.";
	}
}
