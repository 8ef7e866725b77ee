/*
 * Avoids queuing duplicate background tasks. update submits a task to a serial executor only when
 * the modified file, base file, compare file or settings differ from the last submitted values.
 * ScheduledTaskWrapper clears those values when the task ends.
 */
package bravarix;

import java.util.Objects;

class UpdateScheduler
{
	private final TaskExecutor scheduler;

	ChangeSet lastModifications;
	FileRevision lastFile;
	FileRevision lastOldFile;
	BlameSettings lastSelection;

	public UpdateScheduler(final MailSource mailSource)
	{
		scheduler = new SerialTaskExecutor(mailSource);
	}

	protected final void update(final ChangeSet modifiedFile, final FileRevision baseFile, final FileRevision compareFile, final BlameSettings selection, BackgroundTask task)
	{
		// All four values are compared with Objects.equals, so a null matches a remembered null.
		// Example: two removals of the same file with a null compare file and equal settings
		// submit only once while the first is pending.
		if (Objects.equals(lastModifications, modifiedFile) &&
				Objects.equals(lastFile, baseFile) &&
				Objects.equals(lastOldFile, compareFile) &&
				Objects.equals(lastSelection, selection))
		{
			return;
		}
		lastModifications = modifiedFile;
		lastFile = baseFile;
		lastOldFile = compareFile;
		lastSelection = selection;
		scheduler.submit(new ScheduledTaskWrapper(this, task));
	}
}
