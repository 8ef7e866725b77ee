/*
 * Keeps the model's changed-file list matched to the current position, running on the UI thread.
 * refresh returns when the position already matches the loaded list and the settings match the
 * last call, and sets an empty list when the position has no revision. Otherwise it queues a
 * ModificationsTask on a serial executor. pendingItem and pendingSelection mark the request in
 * flight, so repeated refreshes do not queue duplicates; ModificationsTaskWrapper clears them when
 * the task ends.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Objects;

import com.miratra.dock.gui.UiThread;
import com.miratra.dock.gui.Disposable;

public class ModificationsUpdater
{
	private static final Logger log = LoggerFactory.getLogger("bravarix.updating");

	private final TaskExecutor taskQueue;
	private final ErrorHandler errorHandler;

	final BlameModel model;
	private final RepositoryFactory repositories;
	private final Disposable component;

	/**
	 * Settings from the last refresh that passed the first early check.
	 */
	private BlameSettings lastSelection;

	OriginKey pendingItem;
	BlameSettings pendingSelection;

	public ModificationsUpdater(
			BlameModel model,
			RepositoryFactory repositories,
			MailSource mailSource,
			Disposable component,
			ErrorHandler errorHandler)
	{
		this.model = model;
		this.repositories = repositories;
		this.component = component;
		this.taskQueue = new SerialTaskExecutor(mailSource);
		this.errorHandler = errorHandler;
	}

	public void refresh()
	{
		if (!isLive())
			return;

		final OriginKey requestedItem = model.getPosition().toFileRevision();
		final OriginKey modificationsItem = model.getCommitFileSelection();
		final BlameSettings selection = model.createState();
		final FileRevision requestedRevision = requestedItem.getRevision();

		if (Objects.equals(requestedItem, modificationsItem) && Objects.equals(selection, lastSelection))
		{
			return;
		}
		lastSelection = selection;

		if (requestedRevision == null)
		{
			model.setCommitFiles(requestedItem, new ArrayList<>());
			return;
		}

		// A request equal to the one still running is not queued again.
		if (Objects.equals(pendingItem, requestedItem) && Objects.equals(pendingSelection, selection))
		{
			return;
		}

		log.debug("Populating files for " + requestedRevision);
		pendingItem = requestedItem;
		pendingSelection = selection;

		final DiffOptions options = new DiffOptions(model.isIgnoreWhitespace(), model.getCharset());

		// A null calculator is passed, so the task reports no origin candidates. The callback is
		// bound to requestedItem so the result is stored under that key.
		final ModificationsTask populateTask = new ModificationsTask(
			Assertions.notNull(requestedItem.getPath()), requestedRevision, null, options, repositories,
			new ModificationsCallback(this, requestedItem),
			component, errorHandler);
		taskQueue.submit(new ModificationsTaskWrapper(this, populateTask));
	}

	private boolean isLive()
	{
		UiThread.assertUiThread();
		return !component.isDisposed();
	}
}
