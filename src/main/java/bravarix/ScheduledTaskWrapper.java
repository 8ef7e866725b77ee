/*
 * Runs a scheduled task and, in a finally block, clears the owning UpdateScheduler's remembered
 * request fields. The next update call then submits a task even if its arguments are identical.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

class ScheduledTaskWrapper implements BackgroundTask
{
	final BackgroundTask task;
	final UpdateScheduler owner;

	ScheduledTaskWrapper(UpdateScheduler scheduler, BackgroundTask task)
	{
		this.owner = scheduler;
		this.task = task;
	}

	@Override
	public String getName()
	{
		return task.getName();
	}

	@Override
	public void run(@NotNull BlameOutput monitor)
	{
		try
		{
			task.run(monitor);
		}
		finally
		{
			owner.lastModifications = null;
			owner.lastFile = null;
			owner.lastOldFile = null;
			owner.lastSelection = null;
		}
	}
}
