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

	final BlameModel2 view;
	private final RepositoryFactory repositories;
	private final Disposable dialog;

	private BlameSettings lastSelection;

	OriginKey lastItem;
	BlameSettings lastRevision;

	public ModificationsUpdater(
			BlameModel2 view,
			RepositoryFactory repositories,
			MailSource mailSource,
			Disposable dialog,
			ErrorHandler errorHandler)
	{
		this.view = view;
		this.repositories = repositories;
		this.dialog = dialog;
		this.taskQueue = new SerialTaskExecutor(mailSource);
		this.errorHandler = errorHandler;
	}

	public void refresh()
	{
		if (!isLive())
			return;

		final OriginKey requestedItem = view.getPosition().toFileRevision();
		final OriginKey modificationsItem = view.getCommitFileSelection();
		final BlameSettings selection = view.createState();
		final CommitId2 requestedRevision = requestedItem.getRevision();

		if (Objects.equals(requestedItem, modificationsItem) && Objects.equals(selection, lastSelection))
		{
			return;
		}
		lastSelection = selection;

		if (requestedRevision == null)
		{
			view.setCommitFiles(requestedItem, new ArrayList<>());
			return;
		}

		if (Objects.equals(lastItem, requestedItem) && Objects.equals(lastRevision, selection))
		{
			return;
		}

		log.debug("Populating files for " + requestedRevision);
		lastItem = requestedItem;
		lastRevision = selection;

		final DiffOptions ox = new DiffOptions(view.isIgnoreWhitespace(), view.getCharset());

		final ModificationsTask populateTask = new ModificationsTask(
			Assertions.notNull(requestedItem.getPath()), requestedRevision, null, ox, repositories,
			new ModificationsCallback(this, requestedItem),
			dialog, errorHandler);
		taskQueue.submit(new ModificationsTaskWrapper(this, populateTask));
	}

	private boolean isLive()
	{
		UiThread.assertUiThread();
		return !dialog.isDisposed();
	}
}
