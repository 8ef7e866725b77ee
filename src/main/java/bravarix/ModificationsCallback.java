/*
 * When the changed-file calculation completes, stores the changed files in the updater's model
 * under the origin key captured at construction. Progress calls do nothing, and the origin
 * candidates are not passed on.
 */
package bravarix;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class ModificationsCallback implements ModificationsListener
{
	final OriginKey origin;
	final ModificationsUpdater updater;

	ModificationsCallback(ModificationsUpdater updater, OriginKey origin)
	{
		this.updater = updater;
		this.origin = origin;
	}

	@Override
	public void onProgress(final int countOfFilesReady)
	{
	}

	@Override
	public void onComplete(@NotNull final List<ChangeSet> modifiedFiles, @NotNull final List<ChangeLink> originCandidates)
	{
		updater.model.setCommitFiles(origin, modifiedFiles);
	}
}
