/*
 * Passes the shared processed-file count to the task's listener whenever the ThrottledTask base
 * calls report. It reads element 0 of the array that ModificationsTask increments, and skips
 * reporting once the component is disposed.
 */
package bravarix;

class ModificationsProgressThrottle extends ThrottledTask
{
	final int[] processedFiles;
	final ModificationsTask task;

	ModificationsProgressThrottle(ModificationsTask task, int milliseconds, boolean invokeOnUiThread, boolean invokeOnSwt, int[] processedFiles)
	{
		super(milliseconds, invokeOnUiThread, invokeOnSwt);
		this.task = task;
		this.processedFiles = processedFiles;
	}

	@Override
	protected void report()
	{
		if (!task.component.isDisposed())
		{
			task.listener.onProgress(processedFiles[0]);
		}
	}

}
