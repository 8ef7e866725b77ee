/*
 * Runs a ModificationsTask and, in a finally block, clears the updater's pending item and
 * selection, whether the task finishes, throws or is cancelled. That allows
 * ModificationsUpdater.refresh to submit the same request again instead of treating it as still in
 * flight.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

class ModificationsTaskWrapper implements BackgroundTask
{
	final ModificationsTask populateTask;
	final ModificationsUpdater updater;

	ModificationsTaskWrapper(ModificationsUpdater updater, ModificationsTask populateTask)
	{
		this.updater = updater;
		this.populateTask = populateTask;
	}

	@Override
	public String getName()
	{
		return populateTask.getName();
	}

	@Override
	public void run(@NotNull BlameOutput pm)
	{
		try
		{
			populateTask.run(pm);
		}
		finally
		{
			updater.pendingItem = null;
			updater.pendingSelection = null;
		}
	}
}
