package bravarix;

class ModificationsProgressThrottle extends ThrottledTask
{
	final int[] i;
	final ModificationsTask task;

	ModificationsProgressThrottle(ModificationsTask task, int milliseconds, boolean invokeOnUiThread, boolean invokeOnSwt, int[] i)
	{
		super(milliseconds, invokeOnUiThread, invokeOnSwt);
		this.task = task;
		this.i = i;
	}

	@Override
	protected void report()
	{
		if (!task.dialog.isDisposed())
		{
			task.listener.onProgress(i[0]);
		}
	}

}
