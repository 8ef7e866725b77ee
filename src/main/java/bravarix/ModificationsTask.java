/*
 * Lists a commit's file changes in the background and attaches line diffs to each one. run opens a
 * repository handle, and collectChanges compares the commit with its first parent. Each non-merged
 * entry is diffed by diffEntry, and an optional ModificationCalculator may add origin candidates.
 * A one-element counter is shared with a throttled progress reporter. The finished lists reach the
 * listener on the UI thread, tied to the component.
 */
package bravarix;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.miratra.dock.gui.UiThread;
import com.miratra.dock.gui.Disposable;
import lombok.SneakyThrows;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

class ModificationsTask implements BackgroundTask
{
	private final FileLocation fileLocation;
	private final FileRevision revision;
	private final ModificationCalculator calculator;
	private final DiffOptions options;
	private final RepositoryFactory repositories;
	final ModificationsListener listener;
	final Disposable component;
	private final ErrorHandler errorHandler;

	@SneakyThrows
	public static boolean isBinaryChange(final RepoPath fileKey, final CommitId fromCommit, final GitRepository repository)
	{
		Repository gitRepository = repository.getRepository();
		final RevCommit fromRevision = GitRepository.getCommit(gitRepository, CommitIds.toObjectId(fromCommit));
		final InputStream inputStream = GitRepository.openPathStream(fileKey, fromRevision, gitRepository);
		if (inputStream == null)
		{
			return false;
		}
		try
		{
			try
			{
				return RawText.isBinary(inputStream);
			}
			finally
			{
				inputStream.close();
			}
		}
		catch (final IOException e)
		{
			throw new GitException(e);
		}
	}

	/**
	 * calculator may be null; in that case run produces an empty list of origin candidates.
	 */
	public ModificationsTask(@NotNull FileLocation fileLocation, @NotNull FileRevision commitKey, ModificationCalculator calculator, DiffOptions options, @NotNull RepositoryFactory repositories, @NotNull ModificationsListener listener, @NotNull Disposable component, @NotNull ErrorHandler errorHandler)
	{
		this.fileLocation = fileLocation;
		this.revision = commitKey;
		this.calculator = calculator;
		this.options = options;
		this.repositories = repositories;
		this.listener = listener;
		this.component = component;
		this.errorHandler = errorHandler;
	}

	@Override
	public String getName()
	{
		return "Populate-Modifications";
	}

	@Override
	public void run(@NotNull final BlameOutput pm)
	{
		// try-with-resources closes the repository handle on every exit. Git and I/O errors are
		// reported, while CancelledException ends the run quietly, without onComplete.
		try (RepositoryHandle repositoryHandle = new RepositoryHandle(fileLocation, repositories))
		{
			OutputChecks.check(pm);
			// A one-element array gives the loop, the calculator lambda and the throttle one
			// mutable counter, since lambdas can only capture effectively final locals.
			final int[] processedFiles = new int[1];
			final ThrottledTask throttledTask = new ModificationsProgressThrottle(this, 100, false, false, processedFiles);
			final List<ChangeSet> modifications;
			final List<ChangeLink> originCandidates;
			try
			{
				modifications = new ArrayList<>();
				for (final ChangeSet entry : collectChanges(revision, repositoryHandle.getRepository()))
				{
					final ChangeSet detailed;
					// Merged entries get an empty range list and are not diffed.
					if (entry.isMerged())
					{
						detailed = ChangeSet.withRanges(entry, Collections.emptyList());
					}
					else
					{
						detailed = diffEntry(entry, repositoryHandle.getRepository(), options);
					}
					modifications.add(detailed);
					processedFiles[0]++;
					throttledTask.tick();
				}
				if (calculator != null)
				{
					// Calculator progress keeps increasing the same counter, so the count can
					// exceed the number of files.
					originCandidates = calculator.calculate(modifications, repositoryHandle, () -> {
						processedFiles[0]++;
						throttledTask.tick();
					}, pm);
				}
				else
				{
					originCandidates = new ArrayList<>();
				}
				OutputChecks.check(pm);
			}
			finally
			{
				// The counter is reset, and the throttle flushed and stopped, even when collecting
				// or calculating throws.
				processedFiles[0] = 0;
				throttledTask.flush();
				throttledTask.stop();
			}

			// This is reached only when no exception occurred. It delivers both lists on the UI
			// thread, passing component to runLater.
			UiThread.runLater(() -> {
				listener.onComplete(modifications, originCandidates);
			}, component);
		}
		catch (GitException e)
		{
			ErrorReporter.report(e, true, errorHandler);
		}
		catch (IOException e)
		{
			ErrorReporter.report(e, true, errorHandler);
		}
		catch (CancelledException e)
		{
		}
	}

	/**
	 * Compares the commit with its first parent only. A commit with no parents is compared against
	 * an empty base list.
	 */
	private List<ChangeSet> collectChanges(FileRevision commit, GitRepository repository)
	{
		List<ChangeSet> entries = new ArrayList<>();
		CommitId revision = commit.getCommit();
		final List<CommitId> parents = repository.getCommitInfo(revision).getParents();

		new TreeComparer(repository, true, false).walk(parents.size() > 0 ? Collections.singletonList(parents.get(0)) : Collections.emptyList(), revision, change -> {
			final ChangeType changeType;
			final ChangeKind kind = change.getChangeKind();
			RepoPath currentFile = change.getPath();
			CommitId currentRevision = change.getNewId();
			RepoPath previousFile = currentFile;
			CommitId previousRevision = change.getOldId();

			// For an addition, both previous fields are cleared, so no base file is built and the
			// old side is not checked for binary content.
			if (kind == ChangeKind.ADD)
			{
				changeType = ChangeType.ADDITION;
				previousFile = null;
				previousRevision = null;
			}
			else if (kind == ChangeKind.DELETE)
			{
				// For a removal, the new side has no revision, so only the old side is checked for
				// binary content.
				changeType = ChangeType.REMOVAL;
				currentRevision = null;
			}
			else if (kind == ChangeKind.RENAME)
			{
				changeType = ChangeType.RENAME;
				previousFile = Assertions.notNull(change.getRename()).getSource();
			}
			else
			{
				changeType = ChangeType.MODIFICATION;
			}

			final boolean binaryChange;
			// The change counts as binary if either side is. The new side is checked at the path
			// in the commit being examined; the old side is checked at previousFile in
			// previousRevision.
			binaryChange = currentRevision != null && isBinaryChange(change.getPath(), revision, repository) ||
				previousRevision != null && previousFile != null && isBinaryChange(previousFile, previousRevision, repository);

			// The base CommitSource exists only when both the previous path and the previous
			// revision are known.
			entries.add(ChangeSet.create(
				new FileRevision(revision, currentFile),
				changeType,
				previousRevision != null && previousFile != null ? new CommitSource(repository.getCommitInfo(previousRevision), previousFile) : null,
				binaryChange));
		});

		return entries;
	}

	/**
	 * Returns null ranges when there is no base file, unlike the empty list used for merged
	 * entries. A side whose stream is null is read as empty text, so it diffs as entirely added or
	 * removed.
	 */
	private static ChangeSet diffEntry(ChangeSet entry, GitRepository repository, DiffOptions options)
	{
		final RepoPath path = entry.getPath();
		CommitSource baseFile = entry.getBaseFile();
		if (baseFile == null)
		{
			return ChangeSet.withRanges(entry, null);
		}
		Repository gitRepository = repository.getRepository();
		// The new-version stream is opened before the try, but it is still closed in the finally
		// block if opening the base stream fails.
		final InputStream versionStream = GitRepository.openPathStream(path, GitRepository.getCommit(gitRepository, CommitIds.toObjectId(entry.getCommitId())), gitRepository);
		InputStream previousVersionStream = null;
		try
		{
			previousVersionStream = GitRepository.openPathStream(baseFile.getPath(), GitRepository.getCommit(gitRepository, CommitIds.toObjectId(baseFile.getCommitId())), gitRepository);
			final LineList versionText = versionStream != null ? LineListReader.read(versionStream) : LineListReader.read(new ByteArrayInputStream(new byte[0]));
			final LineList previousVersionText = previousVersionStream != null ? LineListReader.read(previousVersionStream) : LineListReader.read(new ByteArrayInputStream(new byte[0]));
			return ChangeSet.withRanges(entry, diffTexts(previousVersionText, versionText, options));
		}
		finally
		{
			FileUtils.close(versionStream);
			FileUtils.close(previousVersionStream);
		}
	}

	private static List<DiffBlock> diffTexts(final LineList previousVersionText, final LineList versionText, DiffOptions options)
	{
		try
		{
			// The ignore-whitespace setting is passed to both of the first two comparator flags.
			final TextComparator lineComparator = new TextComparator(options.ignoreWhitespace, options.ignoreWhitespace, false);
			return DiffAlgorithm.diff(
				readLines(previousVersionText, options.charset),
				readLines(versionText, options.charset),
				lineComparator, false);
		}
		catch (CancelledException e)
		{
			// Cancellation during the diff is turned into an ActionException, so diffEntry does
			// not have to handle CancelledException.
			throw new ActionException(e);
		}
	}

	@NotNull
	private static List<String> readLines(LineList text, Charset charset)
	{
		final int size = text.size();
		final List<String> list = new ArrayList<>(size);
		for (int index = 0; index < size; index++)
		{
			final Line line = text.get(index);
			// Each line's raw bytes are decoded with the configured charset. The list is sized to
			// the line count up front.
			list.add(new String(line.getBytes(), charset));
		}
		return list;
	}

}
