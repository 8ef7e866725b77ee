/*
 * Writes diff results into the updater's model only while the updater is live. isDisposed reports
 * the disposal state of that same component.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

class DiffUpdaterListener implements DiffResultConsumer
{
	final DiffUpdater updater;

	DiffUpdaterListener(final DiffUpdater updater)
	{
		this.updater = updater;
	}

	@Override
	public void onResult(@NotNull ChangeSet modifiedFile, @NotNull CompareFile compareFile)
	{
		if (updater.isLive())
			updater.model.setCompareFile(compareFile, modifiedFile);
	}

	@Override
	public boolean isDisposed()
	{
		return updater.component.isDisposed();
	}
}
