package bravarix;

import java.util.List;
import java.util.Objects;

import com.miratra.dock.gui.UiThread;
import com.miratra.dock.gui.Disposable;

public class DiffUpdater extends bravarix.UpdateScheduler
{
	private static final Logger log = LoggerFactory.getLogger("bravarix.updating");

	private final ErrorHandler errors;
	private final RepositoryFactory repositories;
	final Disposable dialog;
	final BlameModel2 view;
	private BlameSettings lastSelection2;

	public DiffUpdater(
			BlameModel2 view,
			RepositoryFactory repositories,
			MailSource mailSource,
			Disposable dialog,
			ErrorHandler errors)
	{
		super(mailSource);
		this.view = view;
		this.repositories = repositories;
		this.dialog = dialog;
		this.errors = errors;
	}

	public void refresh()
	{
		if (!isLive())
			return;
		final ChangeSet modifiedFile = view.getCommitFile();
		final ChangeSet compareFile = view.getCompareFile();
		final BlameSettings selection = view.createState();
		final OriginKey selectionFileKey = view.getCommitFileSelection();

		if (Objects.equals(modifiedFile, compareFile) && Objects.equals(selection, lastSelection2))
		{
			return;
		}
		lastSelection2 = selection;

		if (!selectionFileKey.isComplete() || modifiedFile == null || !Objects.equals(view.getPosition().toFileRevision(), selectionFileKey))
		{
			view.setCompareFile((CompareFile) null, (ChangeSet) null);
			return;
		}

		final CommitId2 baseFile = modifiedFile.getBaseSource();
		final CommitId2 compareFile1;
		if (modifiedFile.getChangeType() != ChangeType.REMOVAL)
		{
			compareFile1 = modifiedFile.getSource();
		}
		else
		{
			// There is no compared file if a file has been deleted
			compareFile1 = null;
		}

		final List<DiffBlock> modifiedFileRanges = modifiedFile.getRanges();
		final FileLocation currentFilePath = selectionFileKey.getPath();
		update(modifiedFile, baseFile, compareFile1, selection, new DiffTask(
				modifiedFile, baseFile, compareFile1,
				modifiedFileRanges,
				currentFilePath,
				view.getCharset(),
				repositories,
				new DiffUpdaterListener(this),
				errors));
	}

	final boolean isLive()
	{
		UiThread.assertUiThread();
		return !dialog.isDisposed();
	}

}
