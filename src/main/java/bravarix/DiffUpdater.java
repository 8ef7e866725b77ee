/*
 * Keeps the model's compare file in step with the selected changed file, running on the UI thread.
 * refresh returns early when the model's changed file and compare file are equal and the settings
 * match the last refresh. It clears the compare file when the selection is incomplete or does not
 * match the current position. Otherwise it hands a DiffTask to the inherited update, which skips
 * identical requests and queues the task on a serial executor. Results return through
 * DiffUpdaterListener, which writes to the model only while the component is still live.
 */
package bravarix;

import java.util.List;
import java.util.Objects;

import com.miratra.dock.gui.UiThread;
import com.miratra.dock.gui.Disposable;

public class DiffUpdater extends UpdateScheduler
{
	private static final Logger log = LoggerFactory.getLogger("bravarix.updating");

	private final ErrorHandler errors;
	private final RepositoryFactory repositories;
	final Disposable component;
	final BlameModel model;
	/**
	 * Holds the settings from the last refresh that passed the early check. It is compared,
	 * together with file equality, to skip redundant refreshes.
	 */
	private BlameSettings lastRefreshedSelection;

	public DiffUpdater(
			BlameModel model,
			RepositoryFactory repositories,
			MailSource mailSource,
			Disposable component,
			ErrorHandler errors)
	{
		super(mailSource);
		this.model = model;
		this.repositories = repositories;
		this.component = component;
		this.errors = errors;
	}

	public void refresh()
	{
		if (!isLive())
			return;
		final ChangeSet modifiedFile = model.getCommitFile();
		final ChangeSet compareFile = model.getCompareFile();
		final BlameSettings selection = model.createState();
		final OriginKey selectionFileKey = model.getCommitFileSelection();

		if (Objects.equals(modifiedFile, compareFile) && Objects.equals(selection, lastRefreshedSelection))
		{
			return;
		}
		lastRefreshedSelection = selection;

		// A selection that is incomplete, a missing changed file, or a position that points
		// elsewhere all clear the compare file instead of scheduling a diff.
		if (!selectionFileKey.isComplete() || modifiedFile == null || !Objects.equals(model.getPosition().toFileRevision(), selectionFileKey))
		{
			model.setCompareFile(null, null);
			return;
		}

		final FileRevision baseFile = modifiedFile.getBaseSource();
		final FileRevision sourceFile;
		// For a REMOVAL, sourceFile is null. It is passed to update as the compare file and to
		// DiffTask as the source.
		if (modifiedFile.getChangeType() != ChangeType.REMOVAL)
		{
			sourceFile = modifiedFile.getSource();
		}
		else
		{
			// There is no compared file if a file has been deleted
			sourceFile = null;
		}

		final List<DiffBlock> modifiedFileRanges = modifiedFile.getRanges();
		final FileLocation currentFilePath = selectionFileKey.getPath();
		update(modifiedFile, baseFile, sourceFile, selection, new DiffTask(
				modifiedFile, baseFile, sourceFile,
				modifiedFileRanges,
				currentFilePath,
				model.getCharset(),
				repositories,
				new DiffUpdaterListener(this),
				errors));
	}

	/**
	 * Asserts that the caller is on the UI thread before reading component state, so both refresh
	 * and the listener run there.
	 */
	final boolean isLive()
	{
		UiThread.assertUiThread();
		return !component.isDisposed();
	}

}
