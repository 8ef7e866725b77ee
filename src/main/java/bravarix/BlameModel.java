/*
 * Holds the state of the blame UI: options, the view mode, the requested blame location and line,
 * the blame lines and ranges derived for the blamed file, the commit's changed files, the origin
 * candidates with the chosen match and its origin view, and a compare file. Most setters assert
 * the UI thread, return early when nothing changes, update fields and derived data, and then fire
 * "model-changed" plus detail ids through the notifier. setBlamePosition starts a location and
 * setBlameData turns graph results into lines and a position. setOriginCandidates, setOriginData
 * and updateMatch feed the origin match. refreshBlameMatches applies character highlighting only
 * when all of these pieces refer to the same position and revisions.
 */
package bravarix;

import com.miratra.dock.gui.ChangeNotifier;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.dock.gui.UiThread;

public class BlameModel {
	@NotNull
	private static final Logger LOG = LoggerFactory.getLogger("bravarix.model");

	@NotNull
	private final BlameCache cache;
	@NotNull
	private final ChangeNotifier notifier;
	@NotNull
	private final ViewPreferences settings;

	/**
	 * Null means no explicit choice: getCharset then falls back to the platform default, and
	 * getExplicitCharset returns the null.
	 */
	private Charset charset;
	private boolean ignoreWhitespace;
	private boolean optimizeCreationOrigins;
	private boolean extendLineToBlock;
	private boolean followRenames;

	private ViewMode mode = ViewMode.blame;
	private boolean showHistory = true;
	private boolean wrapLines = false;

	/**
	 * Incremented on every forced setBlamePosition, at the same time the cache is cleared.
	 */
	private int blameGeneration;

	/**
	 * The anchor and line last requested through setBlamePosition. They can differ from position,
	 * which is set only once data or compare contents arrive.
	 */
	private Anchor blameLocation;
	private Integer blameLineIndex;

	@NotNull
	private BlamePosition position = new BlamePosition(null, null, null);

	@Nullable
	private BlameGraph blameData;
	@Nullable
	private Revision blameFile;
	/**
	 * Decoded text of each version of blameFile, one entry per line.
	 */
	@Nullable
	private List blameFileTexts;
	@Nullable
	private List blameLines;
	@Nullable
	private BlameRanges lineRanges;
	/**
	 * lineTexts and lineEntries describe the selected line's chain of replaced versions, from the
	 * current one backwards.
	 */
	@Nullable
	private List lineTexts;
	@Nullable
	private List lineEntries;

	@NotNull
	private OriginKey commitFileSelection = new OriginKey(null, null);
	@Nullable
	private List commitFiles;
	@Nullable
	private ChangeSet commitFile;

	/**
	 * The blame position the origin candidates were computed for; matches are applied only while
	 * it equals position.
	 */
	@NotNull
	private BlamePosition matchPosition = new BlamePosition(null, null, null);
	@Nullable
	private FileRevision matchCommit;
	@Nullable
	private List originCandidates;
	@Nullable
	private ChangeLink origin;
	@Nullable
	private List originCandidateFiles;
	@Nullable
	private ChangeSet originCandidateFile;
	@Nullable
	private Priority originConfidence;
	@Nullable
	private MatchCalculator originSettings;
	@Nullable
	private BlameSettings originState;
	/**
	 * Reset to 0 when new candidates arrive.
	 */
	private int originProgress;

	@NotNull
	private ResultKind candidateStatus = ResultKind.candidate;

	@Nullable
	private ChangeSet originFile;
	@Nullable
	private CompareFile originContents;
	@Nullable
	private OriginView originView;

	@Nullable
	private ChangeSet compareFile;
	@Nullable
	private CompareFile compareContents;

	/**
	 * Nesting count of beginUpdate and endUpdate; it is read only by isUpdating and by the debug
	 * log lines.
	 */
	private int updateDepth;

	/**
	 * Taken from the last setBlamePosition that changed location. When true, updateBlameData tries
	 * to carry the old line over to the new revision.
	 */
	private boolean followMoves;

	public BlameModel(
			@NotNull BlameCache cache,
			@NotNull ChangeNotifier notifier,
			@NotNull ViewPreferences settings) {
		// The explicit checks make a null argument fail with IllegalArgumentException, naming its
		// index ("0", "1" or "2").
		if (cache == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (notifier == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (settings == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}

		this.cache = cache;
		this.notifier = notifier;
		this.settings = settings;
	}

	@NotNull
	public BlameCache getCache() {
		BlameCache tmp = cache;
		if (tmp == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return tmp;
	}

	@NotNull
	public ChangeNotifier getNotifier() {
		ChangeNotifier tmp = notifier;
		if (tmp == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return tmp;
	}

	@NotNull
	public Charset getCharset() {
		// Falls back to the platform default when no charset was set.
		Charset tmp = charset != null ? charset : Charset.defaultCharset();
		if (tmp == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return tmp;
	}

	public Charset getExplicitCharset() {
		return charset;
	}

	/**
	 * Unlike the other option setters, this one notifies even when the value is unchanged.
	 */
	public void setCharset(Charset charset) {
		this.charset = charset;

		notifyChanged("model-changed", "model-options-changed");
	}

	public boolean isIgnoreWhitespace() {
		return ignoreWhitespace;
	}

	public void setIgnoreWhitespace(boolean ignoreWhitespace) {
		// Equal values return early, so no notification is fired.
		if (this.ignoreWhitespace == ignoreWhitespace) {
			return;
		}

		this.ignoreWhitespace = ignoreWhitespace;

		notifyChanged("model-changed", "model-options-changed");
	}

	public boolean isOptimizeCreationOrigins() {
		return optimizeCreationOrigins;
	}

	public void setOptimizeCreationOrigins(boolean optimizeCreationOrigins) {
		if (this.optimizeCreationOrigins == optimizeCreationOrigins) {
			return;
		}

		this.optimizeCreationOrigins = optimizeCreationOrigins;

		notifyChanged("model-changed", "model-options-changed");
	}

	public boolean isExtendLineToBlock() {
		return extendLineToBlock;
	}

	public void setExtendLineToBlock(boolean extendLineToBlock) {
		if (this.extendLineToBlock == extendLineToBlock) {
			return;
		}

		this.extendLineToBlock = extendLineToBlock;

		notifyChanged("model-changed", "model-options-changed");
	}

	public boolean isFollowRenames() {
		return followRenames;
	}

	public void setFollowRenames(boolean followRenames) {
		if (this.followRenames == followRenames) {
			return;
		}

		this.followRenames = followRenames;

		notifyChanged("model-changed", "model-options-changed");
	}

	@NotNull
	public ViewMode getMode() {
		ViewMode tmp = mode;
		if (tmp == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return tmp;
	}

	public void setMode(@NotNull ViewMode mode) {
		if (mode == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		if (this.mode == mode) {
			return;
		}

		this.mode = mode;
		// Any mode other than origins resets the candidate status to candidate.
		if (mode != ViewMode.origins) {
			candidateStatus = ResultKind.candidate;
		}

		notifyChanged("model-changed", "model-view-changed");
	}

	@Nullable
	public InfoMessage getOriginsMessage(ViewMode viewMode) {
		if (viewMode != ViewMode.origins) {
			return null;
		}

		if (mode == ViewMode.files) {
			return new InfoMessage("Makes no sense", false);
		} else {
			if (originCandidates == null || originCandidates.isEmpty()) {
				StringBuilder sb = new StringBuilder();

				sb.append("In order to inspect available Origins, they have to be evaluated first.");
				if (blameLocation == null) {
					sb.append(" First, select the file you want to investigate using File|Open and select a line in it.");
				} else {
					sb.append(" Select a line in the Blame view.");
				}
				sb.append(" Then wait until the calculation of possible Origins has finished.");

				return new InfoMessage(sb.toString(), true);
			} else {
				boolean isOriginLineAccessible = false;
				for (ChangeLink link : (List<ChangeLink>) originCandidates) {
					Mapping mapping = link.getMapping();
					if (mapping != null && mapping.getKind() != MappingKind.CREATION) {
						isOriginLineAccessible = true;
						break;
					}
				}

				if (!isOriginLineAccessible) {
					return new InfoMessage(
							"Selected origin candidate can't be investigated because it doesn't reflect a real change.",
							true);
				}
			}
		}

		return null;
	}

	public boolean isShowHistory() {
		return showHistory;
	}

	public void setShowHistory(boolean showHistory) {
		if (this.showHistory == showHistory) {
			return;
		}
		this.showHistory = showHistory;

		notifyChanged("model-changed", "model-view-changed");
	}

	public boolean isWrapLines() {
		return wrapLines;
	}

	public void setWrapLines(boolean wrapLines) {
		if (this.wrapLines == wrapLines) {
			return;
		}
		this.wrapLines = wrapLines;

		notifyChanged("model-changed", "model-view-changed");
	}

	public BlameSettings createState() {
		// Repository and path are null when no location is set; the options are copied as they
		// stand now.
		FileLocation repo = blameLocation != null ? blameLocation.getNode().getFile() : null;
		FileRevision path = blameLocation != null ? blameLocation.getPath() : null;
		return new BlameSettings(repo, path, ignoreWhitespace, optimizeCreationOrigins, extendLineToBlock, followRenames, charset);
	}

	@Nullable
	public Anchor getBlameLocation() {
		return blameLocation;
	}

	public int getBlameGeneration() {
		return blameGeneration;
	}

	/**
	 * @param location  selected file
	 * @param line      0-based
	 * @param forceAll  true -> do a complete update
	 */
	public void setBlamePosition(
			@NotNull Anchor location,
			Integer line,
			boolean followMoves,
			boolean forceAll) {
		// A new location drops or replaces the derived data and notifies. Only a new line at the
		// same location goes through setBlameLineIndex instead.
		if (location == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		// Must be called on the UI thread; the fields are not otherwise guarded.
		UiThread.assertEdt();

		BlameId node = location.getNode();

		// prefer the parent node when it points to the same file and its blame data contains the path
		BlameId parent = node.getParent();
		// When the node has a parent for the same file, and the parent's cached graph under the
		// current options contains the revision, the anchor is moved to the parent. This lets both
		// ids share one graph.
		if (parent != null && FileLocation.equalLocations(parent.getFile(), node.getFile())) {
			BlameGraph bd = cache.findMatching(parent, followRenames, ignoreWhitespace, getCharset());
			Revision fd = bd != null ? bd.findNode(location.getPath()) : null;
			if (bd != null && fd != null) {
				location = new Anchor(parent, location.getPath());
			}
		}

		// forceAll makes an equal location count as changed, so the same anchor is loaded again
		// from scratch.
		boolean sameLocation = Objects.equals(location, blameLocation) && !forceAll;
		boolean sameLine = Objects.equals(line, blameLineIndex);
		// The same location with the same line does nothing and fires nothing.
		if (sameLocation && sameLine) {
			return;
		}

		if (!sameLocation) {
			logChange("Set blame position to " + location + ", line " + line);

			if (forceAll) {
				// A forced reload invalidates every cached graph along with the generation.
				blameGeneration++;
				cache.clear();
			}

			blameLocation = location;
			blameLineIndex = line;
			this.followMoves = followMoves;

			if (forceAll) {
				// A forced reload resets all derived file, commit-file, origin and compare state.
				// blameData is not reset here; it is replaced by the next setBlameData.
				position = new BlamePosition(null, null, null);
				blameFile = null;
				blameFileTexts = null;
				blameLines = null;
				lineRanges = null;
				lineTexts = null;
				lineEntries = null;

				commitFileSelection = new OriginKey(null, null);
				commitFiles = null;
				commitFile = null;

				matchPosition = new BlamePosition(null, null, null);
				originCandidates = null;
				origin = null;
				originCandidateFiles = null;
				originCandidateFile = null;
				originSettings = null;
				originState = null;
				originProgress = 0;

				candidateStatus = ResultKind.candidate;

				originFile = null;
				originContents = null;
				originView = null;

				compareFile = null;
				compareContents = null;
			} else if (compareFile != null && compareContents != null && compareContents.getRight() != null && Objects.equals(compareFile.getSource(), location.getPath())) {
				blameData = null;
				blameFile = null;
				blameFileTexts = compareContents.getRightLines();
				blameLines = null;
				lineRanges = BlameRanges.empty();

				position = new BlamePosition(location.getNode().getFile(), location.getPath(), line);

				lineEntries = null;
				lineTexts = null;
			}

			notifyChanged("model-changed", "model-data-changed", "blame-position-changed");
		} else {
			// At the same location only a non-null line is applied; a null line changes nothing
			// and fires nothing.
			if (line != null) {
				setBlameLineIndex(line);
			}
		}

	}

	@NotNull
	public BlamePosition getPosition() {
		BlamePosition tmp = position;
		if (tmp == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return tmp;
	}

	public List getBlameLines() {
		// Lists are returned as read-only views, or null when not computed.
		return blameLines != null ? Collections.unmodifiableList(blameLines) : null;
	}

	public List getLineTexts() {
		return lineTexts != null ? Collections.unmodifiableList(lineTexts) : null;
	}

	public List getLineEntries() {
		return lineEntries != null ? Collections.unmodifiableList(lineEntries) : null;
	}

	public BlameRanges getLineRanges() {
		return lineRanges;
	}

	public Revision getBlameFile() {
		return blameFile;
	}

	public List getBlameFileTexts() {
		return blameFileTexts;
	}

	public BlameGraph getBlameData() {
		return blameData;
	}

	public OriginView getOriginView() {
		return originView;
	}

	public CompareFile getOriginContents() {
		return originContents;
	}

	public void setBlameData(BlameGraph data, Anchor location) {
		// A null graph throws. A null location makes updateBlameData return without changes, but
		// the line history is still refreshed and a notification still fires.
		if (data == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		UiThread.assertEdt();

		updateBlameData(data, location);
		refreshBlameLines();

		notifyChanged("model-changed", "model-data-changed");
	}

	public void setBlameLineIndex(Integer index) {
		UiThread.assertEdt();

		// An unchanged line is ignored; it is compared with the shown position, not with
		// blameLineIndex.
		if (Objects.equals(position.getLine(), index)) {
			return;
		}

		logChange("Set blame line index to " + index);

		// The line must be below the blamed file's version count when both are known.
		Assertions.isTrue(blameFile == null || index == null || index < blameFile.versionCount());
		blameLineIndex = index;
		// Keeps the path and revision and swaps only the line, then rebuilds the line history for
		// it.
		position = new BlamePosition(position.getPath(), position.getRevision(), index);
		refreshBlameLines();

		notifyChanged("model-changed", "model-data-changed");
	}

	public ChangeSet getCommitFile() {
		return commitFile;
	}

	public OriginKey getCommitFileSelection() {
		OriginKey tmp = commitFileSelection;
		if (tmp == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return tmp;
	}

	public List getCommitFiles() {
		return commitFiles != null ? Collections.unmodifiableList(commitFiles) : null;
	}

	public void setCommitFile(ChangeSet file) {
		UiThread.assertEdt();

		// Compared by identity. A file not in commitFiles is logged and stored as null, and
		// commitFiles must be set before a non-null file is passed.
		if (file == commitFile) {
			return;
		}

		if (file != null && !commitFiles.contains(file)) {
			LOG.warn("Commit file " + file + " not contained in " + commitFiles);
			file = null;
		}

		logChange("Set commit file " + file);

		commitFile = file;
		notifyChanged("model-changed", "model-data-changed");
	}

	public void setCommitFiles(
			@NotNull OriginKey selection,
			@NotNull List files) {
		if (selection == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (files == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		UiThread.assertEdt();

		logChange("Set commit files for " + selection);

		// set data
		commitFileSelection = selection;
		commitFiles = files;

		// decide on default file
		RepoPath repo = commitFile != null ? commitFile.getPath() : null;
		if (repo == null && position != null) {
			FileRevision commit = position.getRevision();
			repo = commit != null ? commit.getPath() : null;
		}
		commitFile = null;
		if (repo != null) {
			for (ChangeSet file : (List<ChangeSet>) files) {
				if (file.getPath().equals(repo)) {
					commitFile = file;
					break;
				}
			}
		}
		if (commitFile == null && files.size() > 0) {
			commitFile = (ChangeSet) files.get(0);
		}

		notifyChanged("model-changed", "model-data-changed");
	}

	@NotNull
	public BlamePosition getMatchPosition() {
		BlamePosition tmp = matchPosition;
		if (tmp == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return tmp;
	}

	@Nullable
	public FileRevision getMatchCommit() {
		return matchCommit;
	}

	public List getOriginCandidates() {
		return originCandidates != null ? Collections.unmodifiableList(originCandidates) : null;
	}

	public List getOriginCandidateFiles() {
		return originCandidateFiles != null ? Collections.unmodifiableList(originCandidateFiles) : null;
	}

	public ChangeSet getOriginCandidateFile() {
		return originCandidateFile;
	}

	public ChangeLink getOrigin() {
		return origin;
	}

	public Priority getOriginConfidence() {
		return originConfidence;
	}

	public MatchCalculator getOriginSettings() {
		return originSettings;
	}

	public BlameSettings getBlameState() {
		return originState;
	}

	public int getOriginProgress() {
		return originProgress;
	}

	public void setOriginProgress(int progress) {
		UiThread.assertEdt();

		// Stored and notified without an equality check, under its own origin-progress detail id.
		originProgress = progress;
		notifyChanged("model-changed", "model-origin-progress-changed");
	}

	public void setOriginCandidates(
			@NotNull BlamePosition position,
			FileRevision commit,
			@NotNull List candidates,
			@NotNull List files,
			MatchCalculator options,
			BlameSettings settings) {
		if (position == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (candidates == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		if (files == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}

		UiThread.assertEdt();

		logChange("Set commit lines matches for " + position);

		// The pick and the confidence read the candidates, so originCandidates must be assigned
		// first; chooseOriginConfidence reads the field rather than a parameter.
		matchPosition = position;
		matchCommit = commit;
		originCandidates = candidates;
		origin = pickOriginCandidate(candidates);
		originCandidateFiles = files;
		// The first file is preselected, or null for an empty list.
		originCandidateFile = files.size() > 0 ? (ChangeSet) files.get(0) : null;
		originConfidence = chooseOriginConfidence();
		this.originSettings = options;
		this.originState = settings;
		originProgress = 0;

		refreshBlameMatches();

		notifyChanged("model-changed", "model-data-changed");
	}

	/**
	 * @param link  may be null
	 */
	public void setOrigin(ChangeLink link) {
		UiThread.assertEdt();

		// Identity check first. A link not among the candidates is logged and stored as null; null
		// clears the origin.
		if (link == origin) {
			return;
		}

		if (link != null && !originCandidates.contains(link)) {
			LOG.warn("Origin candidate " + link + " not contained in " + originCandidates);
			link = null;
		}

		logChange("Set origin candidate " + link);

		origin = link;

		refreshBlameMatches();

		notifyChanged("model-changed", "model-data-changed");
	}

	public void setOriginCandidateFile(ChangeSet file) {
		UiThread.assertEdt();

		// Same rule as setOrigin: a file outside originCandidateFiles is logged and stored as
		// null.
		if (file == originCandidateFile) {
			return;
		}

		if (file != null && !originCandidateFiles.contains(file)) {
			LOG.warn("Origin candidate file " + file + " not contained in " + originCandidateFiles);
			file = null;
		}

		logChange("Set origin candidate file " + file);

		originCandidateFile = file;
		notifyChanged("model-changed", "model-data-changed");
	}

	@NotNull
	public ResultKind getCandidateStatus() {
		ResultKind tmp = candidateStatus;
		if (tmp == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return tmp;
	}

	public void setCandidateStatus(@NotNull ResultKind status) {
		if (status == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		UiThread.assertEdt();

		// An unchanged status fires no notification.
		if (status == candidateStatus) {
			return;
		}

		candidateStatus = status;

		notifyChanged("model-changed", "model-data-changed");
	}

	public ChangeSet getOriginFile() {
		return originFile;
	}

	public void setOriginData(
			CommitId commit,
			CompareFile data,
			ChangeSet file,
			Mapping match) {
		UiThread.assertEdt();

		// The view is built first, because updateOriginMatches reads the new originView and
		// originContents.
		updateOriginView(commit, data, file);
		updateOriginMatches(match, data != null ? data.getHunks() : null);

		refreshBlameMatches();

		notifyChanged("model-changed", "model-data-changed");
	}

	public void updateMatch(Mapping mapping, List differences) {
		// Reuses the current origin view and applies a new mapping and diff list to it.
		UiThread.assertEdt();

		updateOriginMatches(mapping, differences);

		refreshBlameMatches();

		notifyChanged("model-changed", "model-data-changed");
	}

	public ChangeSet getCompareFile() {
		return compareFile;
	}

	public CompareFile getCompareContents() {
		return compareContents;
	}

	public void setCompareFile(CompareFile data, ChangeSet file) {
		UiThread.assertEdt();

		// Both values are compared by identity; setBlamePosition reads them when it changes
		// location without forceAll.
		if (data == compareContents && file == compareFile) {
			return;
		}

		if (file == null) {
			logChange("Clearing compare file contents");
		} else {
			logChange("Updating compare file contents for " + file);
		}

		compareFile = file;
		compareContents = data;

		notifyChanged("model-changed", "model-data-changed");
	}

	public void beginUpdate() {
		++updateDepth;
	}

	public void endUpdate() {
		--updateDepth;
	}

	public boolean isUpdating() {
		return updateDepth > 0;
	}

	private void refreshBlameMatches() {
		// Highlights are drawn only when all of these hold: the origin has a non-CREATION mapping,
		// it is the same object as the origin view's mapping, its source revision equals the
		// selected line's kind, its target equals the revision of the origin contents' left side,
		// left lines exist, and position equals matchPosition. Otherwise the highlights are
		// cleared on both sides.
		Mapping mapping = origin != null ? origin.getMapping() : null;
		FileRevision a = mapping != null ? mapping.getFrom().toFileVersion() : null;
		FileRevision b = mapping != null ? mapping.getTo().toFileVersion() : null;
		Mapping viewMapping = originView != null ? originView.getMapping() : null;
		CommitSource contentsSource = originContents != null ? originContents.getLeft() : null;
		FileRevision contentsCommit = contentsSource != null ? contentsSource.getId() : null;
		// The selected line is looked up in blameLines by the position's line, which must be a
		// valid index there.
		BlameInfo bel = blameLines != null && position.getLine() != null ? (BlameInfo) blameLines.get(position.getLine().intValue()) : null;
		FileVersion del = bel != null ? bel.getVersion() : null;
		FileRevision selectedCommit = del != null ? del.getKind() : null;
		List oll = originContents != null ? originContents.getLeftLines() : null;

		boolean ok = true;
		ok = ok && mapping != null && mapping.getKind() != MappingKind.CREATION;
		ok = ok && mapping == viewMapping;
		ok = ok && a != null && Objects.equals(a, selectedCommit);
		ok = ok && b != null && Objects.equals(b, contentsCommit);
		ok = ok && oll != null;
		ok = ok && Objects.equals(position, matchPosition);
		if (ok) {
			CharDiffHighlighter.highlightDiff(
					mapping,
					blameFileTexts,
					blameLines,
					oll,
					originView.getLines(),
					optimizeCreationOrigins);
		} else {
			CharDiffHighlighter.clearHighlights(
					blameLines,
					originView != null ? originView.getLines() : null);
		}
	}

	private Priority chooseOriginConfidence() {
		// Null without candidates; high when hasSingleStrongMatch holds, low otherwise.
		if (originCandidates != null && !originCandidates.isEmpty()) {
			if (hasSingleStrongMatch(originCandidates))
				return Priority.high;
			else
				return Priority.low;
		} else {
			return null;
		}
	}

	private void logChange(String message) {
		LOG.debug(message + " [" + updateDepth + "]");
	}

	private void notifyChanged(
			@NotNull String id,
			@NotNull String... details) {
		if (id == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (details == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		// The detail ids are passed together with "model-changed" to the notifier's listeners.
		notifier.fire(id, details);
	}

	private void updateBlameData(
			@NotNull BlameGraph data,
			Anchor location) {
		if (data == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		// Without a location revision, or when the graph lacks that revision, the method returns
		// without storing anything, not even the graph.
		FileRevision commit = location != null ? location.getPath() : null;
		if (commit == null) {
			return;
		}

		Revision fv = data.findNode(commit);
		if (fv == null) {
			return;
		}
		
		// refreshed means the same file and revision under unchanged blame settings, so the graph
		// is a newer result of the same blame and the shown line is kept.
		FileLocation loc = data.getHead().getFile();
		boolean refreshed = true;
		refreshed = refreshed && FileLocation.equalLocations(loc, position.getPath());
		refreshed = refreshed && Objects.equals(commit, position.getRevision());
		refreshed = refreshed && blameData != null && BlameCache.sameSettings(data, this.blameData);
		
		// update blame model
		blameData = data;

		// prepare blame lines
		Charset cs = getCharset();
		// The comparison with blameFile is by identity, so a new Revision object from another
		// graph is decoded again even when its count matches.
		if (fv != blameFile || blameFileTexts == null || blameFileTexts.size() != fv.versionCount()) { // texts taken from an earlier result may lack versions added since
			List tl = new ArrayList<>();
			for (int i = 0; i < fv.versionCount(); i++) {
				String text = fv.getVersion(i).decode(cs);
				tl.add(text);
			}
			blameFileTexts = Collections.unmodifiableList(tl);
		}

		blameFile = fv;
		// The blame lines are always rebuilt, one per version; the assertion ties their count to
		// the version count.
		blameLines = createBlameLines(blameFile, data);
		Assertions.isTrue(blameFile.versionCount() == blameLines.size());

		lineRanges = BlameRanges.forRevisions(blameLines, blameFile.getNode(), settings.getDateFormat().get());

		Integer bl = position.getLine();
		if (refreshed && blameLines != null) {
			Assertions.isTrue(blameLines.size() == blameFile.versionCount());
		} else {
			FileRevision prev = position.getRevision();
			Integer rel = followMoves && prev != null && data.isSealed() && bl != null
					? (data.findNode(commit) == null || data.findNode(prev) == null ? null : new BlamePathFinder(data).findLineNumber(bl, prev, commit)) :
					null;

			if (blameLineIndex != null && blameLineIndex.intValue() < fv.versionCount()) {
				bl = blameLineIndex;
			} else if (rel != null) {
				bl = rel;
			} else {
				bl = null;
			}
		}

		// The position now takes the location from the graph's head file, not from the anchor.
		position = new BlamePosition(loc, commit, bl);
	}

	private void refreshBlameLines() {
		if (blameData == null) {
			lineTexts = null;
			lineEntries = null;
			return;
		}

		Charset cs = getCharset();
		Integer bl = position != null ? position.getLine() : null;

		// Locks the same graph monitor that createBlameLines takes while reading.
		synchronized (blameData) {
			if (bl == null) {
				lineTexts = null;
				lineEntries = null;
			} else {
				lineTexts = new ArrayList<>();
				lineEntries = new ArrayList<>();

				boolean sealed = blameData.isSealed();

				CommitSource fnd = blameFile.getNode();
				// Follows the replacement chain from the selected line's version, adding one text
				// and one info per step. Each info is marked as a section start and not alternate,
				// and carries the version only when the graph is sealed.
				for (FileVersion fv = blameFile.getVersion(bl); fv != null; fv = fv.getReplacedVersion()) {
					boolean isPrimary = !fv.isReplacement();
					CommitSource node = fv.getNode();
					// True when the node's id equals the blamed file's id; it is passed as the
					// direct flag.
					boolean isIndirectMatch = node != null && Objects.equals(blameFile.getId(), node.getId());
					CommitInfo commit = node != null ? node.getCommitInfo() : null;
					BlameInfo bel = new BlameInfo(sealed ? fv : null, commit, true, false, 0, fnd, isPrimary, isIndirectMatch, false, false);

					String text = fv.decode(cs);

					lineTexts.add(text);
					lineEntries.add(bel);
				}
			}

			// rebuild line ranges
			if (lineRanges != null) {
				// Ranges are rebuilt only when they already exist, from blameLines when present,
				// else from the history entries.
				List le = new ArrayList<>();
				if (blameLines != null) {
					le.addAll(blameLines);
				} else if (lineEntries != null) {
					le.addAll(lineEntries);
				}
				lineRanges = BlameRanges.forRevisions(le, blameFile.getNode(), settings.getDateFormat().get());
			}
		}
	}

	@SuppressWarnings("ConstantConditions")
	private void updateOriginView(
			CommitId node,
			CompareFile contents,
			ChangeSet change) {
		// The origin file is always stored. Missing left lines or source clear the view and the
		// blame markers. The view is built only when node, contents, change, left lines and source
		// are all present, with one OriginLine per left line.
		originFile = change;

		List ol = contents != null ? contents.getLeftLines() : null;
		CommitSource source = contents != null ? contents.getLeft() : null;
		if (ol == null || source == null) {
			if (originView != null) {
				logChange("Clearing origin lines");
			}
			originView = null;
			clearBlameMatches();
		}

		originContents = contents;

		if (node == null || contents == null || change == null || ol == null || source == null) {
			return;
		}

		logChange("Set origin file contents for " + change);

		List lines = new ArrayList<>();
		for (int i = 0; i < contents.getLeftLines().size(); i++) {
			OriginLine lv = new OriginLine(i);
			lines.add(lv);
		}
		originView = new OriginView(source, node, lines);
	}

	@SuppressWarnings("ConstantConditions")
	private void updateOriginMatches(Mapping mapping, List differences) {
		// Needs both an origin view and origin contents; otherwise nothing is marked.
		if (originView == null || originContents == null) {
			return;
		}

		logChange("Update origin datas for " + originFile + " (match=" + mapping + ")");

		FileRevision node = originView.getSource().getId();
		// A mapping whose target revision is not the view's source is logged and dropped, and
		// handled from then on as no mapping.
		if (mapping != null && !Objects.equals(node, mapping.getTo().toFileVersion())) {
			LOG.warn("LinesMatch commit does not correspond to origin view commit.");
			mapping = null;
		}

		if (originContents.getHunks() != differences) {
			// Contents are copied with the new diff list when it is a different list object, so
			// getHunks matches what is marked below.
			originContents = new CompareFile(originContents.getLeftLines(), originContents.getRightLines(), differences, originContents.getLeft(), originContents.getRight());
		}

		List theDifferences = originContents.getHunks();
		// Without a mapping, the diffs are used only when the view's source is the origin file's
		// base source.
		if (originFile != null && mapping == null && !Objects.equals(node, originFile.getBaseSource())) {
			LOG.warn("Difference blocks do not correspond to origin view commit.");
			theDifferences = null;
		}

		// apply the match to the view
		originView.setMapping(mapping);

		// clear data
		List lines = originView.getLines();
		Assertions.isTrue(originContents.getLeftLines().size() == lines.size());
		for (OriginLine lv : (List<OriginLine>) lines) {
			Assertions.notNull(lv).setChanges(null, null, null, false, false, false);
		}

		// update differences (they are available even without match)
		if (theDifferences != null) {
			for (DiffBlock difference : (List<DiffBlock>) theDifferences) {
				boolean hasCreation = difference.getLengthA() == 0;
				boolean hasDeletion = difference.getLengthB() == 0;
				int start = difference.getStartA();

				if (hasCreation) {
					updateOriginLine(
							start,
							null, null, LineChange.added,
							false, false,
							null, null, null,
							false, false, false);
					if (start + 1 < lines.size()) {
						updateOriginLine(
								start + 1,
								null, LineChange.added, null,
								false, false,
								null, null, null,
								false, false, false);
					}
				} else {
					for (int i = start; i <= difference.getEndA(); i++) {
						updateOriginLine(
								i,
								hasDeletion ? LineChange.removed : LineChange.modified,
								null, null,
								(i == start), (i == difference.getEndA()),
								null, null, null,
								false, null, null);
					}
				}
			}
		}

		// The change marks set above stay in place in this case; only the similarity marks are
		// left as they were.
		if (mapping != null && !Objects.equals(position, matchPosition)) {
			// the match belongs to another blame position
			return;
		}

		// update matches
		for (OriginLine lv : (List<OriginLine>) lines) {
			Assertions.notNull(lv).setSimilarities(null, null, null, false, false, false);
		}
		if (mapping == null) {
			clearBlameMatches();
		} else {
			// set blame markers
			FileRange a = mapping.getFrom();
			int aa = a.getStart();
			int ab = a.getEnd();
			int ai = a.getPosition();
			// Blame lines inside the source range get the mapping kind with start and end flags;
			// all others are cleared. For example, a range 10..12 flags 10 as start and 12 as end.
			// BlameInfo.update does not store the position flag passed here.
			for (int i = 0; i < blameLines.size(); i++) {
				BlameInfo be = (BlameInfo) blameLines.get(i);
				if (be == null) {
					continue;
				}

				if (i >= aa && i <= ab) {
					be.update(mapping.getKind(), i == ai, i == aa, i == ab);
				} else {
					be.update(null, false, false, false);
				}
			}

			// set origin markers
			FileRange b = mapping.getTo();
			int ba = b.getStart();
			int bb = b.getEnd();
			int bi = b.getPosition();
			// When isIgnoreLeft is true, only the gap at ba is marked: third similarity on ba,
			// second on ba + 1. Otherwise lines ba to bb get the first similarity with anchor,
			// start and end flags.
			boolean vs = mapping.isIgnoreLeft();
			MappingKind kind = mapping.getKind();
			boolean isSimilarity = kind == MappingKind.SIMILARITY;
			boolean isInPlace = kind == MappingKind.IN_PLACE;
			// SIMILARITY maps to similarity and IN_PLACE to inPlace; every other kind maps to
			// creation.
			LineSimilarity match = isSimilarity ? LineSimilarity.similarity : isInPlace ? LineSimilarity.inPlace : LineSimilarity.creation;
			if (vs) {
				updateOriginLine(
						ba,
						null, null, null,
						null, null,
						null, null, match,
						false, false, false);
				updateOriginLine(
						ba + 1,
						null, null, null,
						null, null,
						null, match, null,
						false, false, false);
			} else {
				for (int i = ba; i <= bb; i++) {
					updateOriginLine(
							i,
							null, null, null,
							null, null,
							match, null, null,
							i == bi, i == ba, i == bb);
				}
			}
		}
	}

	private void clearBlameMatches() {
		// Every line is reset; the log line is written only when at least one line had a kind.
		if (blameLines == null) {
			return;
		}

		boolean changed = false;
		for (BlameInfo be : (List<BlameInfo>) blameLines) {
			changed |= be.getMatchType() != null;
			be.update(null, false, false, false);
		}
		if (changed) {
			logChange("cleared blame data match types");
		}
	}

	private void updateOriginLine(
			int line,
			LineChange lc,
			LineChange mc,
			LineChange rc,
			Boolean lf,
			Boolean rf,
			LineSimilarity ls,
			LineSimilarity ms,
			LineSimilarity rs,
			Boolean le,
			Boolean me,
			Boolean re) {
		// Out-of-range lines are ignored, so callers may pass start + 1 or ba + 1 at the end of
		// the file. A null argument keeps the line's current value, and the fourth change flag is
		// always written as false.
		List lines = originView.getLines();
		if (line < 0 || line >= lines.size()) {
			return;
		}

		OriginLine lv = (OriginLine) Assertions.notNull(lines.get(line));

		lv.setChanges(lc != null ? lc : lv.getFirstChange(),
				mc != null ? mc : lv.getSecondChange(),
				rc != null ? rc : lv.getThirdChange(),
				false,
				lf != null ? lf.booleanValue() : lv.isChangeStart(),
				rf != null ? rf.booleanValue() : lv.isChangeEnd());

		lv.setSimilarities(ls != null ? ls : lv.getFirstSimilarity(),
				ms != null ? ms : lv.getSecondSimilarity(),
				rs != null ? rs : lv.getThirdSimilarity(),
				le != null ? le.booleanValue() : lv.isMatchAnchor(),
				me != null ? me.booleanValue() : lv.isMatchStart(),
				re != null ? re.booleanValue() : lv.isMatchEnd());
	}

	@NotNull
	private static List createBlameLines(
			@NotNull Revision file,
			@NotNull BlameGraph blameIndex) {
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (blameIndex == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        // A section starts where the effective node differs from the previous line's. Counting
        // sections from 1, odd sections are alternate, but only once the graph is sealed. For
        // example, nodes A, A, B, A give sections 1, 1, 2, 3 and alternate flags true, true,
        // false, true.
        List lines = new ArrayList<>();
        int newSectionCount = 0;
        BlameInfo prev = null;
        boolean wasIndirect = false;
        CommitSource fnd = file.getNode();
        synchronized (blameIndex) {
        	boolean sealed = blameIndex.isSealed();
	        FileVersion prevEl = null;
	        for (int i = 0; i < file.versionCount(); i++) {
	            FileVersion cur = file.getVersion(i);

	            // prev is null only for the first line, so prevEl is never dereferenced while
	            // still null.
	            boolean isNewSection = prev == null || !Objects.equals(prevEl.getEffectiveNode(), cur.getEffectiveNode());
	            if (isNewSection) {
	                newSectionCount++;
	            }
	            boolean alternative = sealed && (newSectionCount % 2 == 1);
	            boolean isPrimary = !cur.isReplacement();
	            CommitSource node = cur.getEffectiveNode();
	            // Direct means the effective node's id equals the file's id. A range starts at a
	            // direct line after a non-direct one, and ends at a direct line whose next line's
	            // kind is not the file's id; the last line never gets the end flag.
	            boolean isDirect = node != null && Objects.equals(node.getId(), file.getId());
	            boolean isRangeStart = !wasIndirect && isDirect;
	            boolean isRangeEnd = isDirect && (i < file.versionCount() - 1) && !Objects.equals(file.getVersion(i + 1).getKind(), file.getId());
	            CommitInfo commit = node != null ? node.getCommitInfo() : null;
	            BlameInfo el = new BlameInfo(sealed ? cur : null, commit, isNewSection, alternative, newSectionCount, fnd, isPrimary, isDirect, isRangeStart, isRangeEnd);

	            lines.add(el);

	            prev = el;
	            prevEl = cur;
	            wasIndirect = isDirect;
	        }
        }

        if (lines == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return lines;
	}

	private static ChangeLink pickOriginCandidate(
			@NotNull List candidates) {
		if (candidates == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		// Candidates without a mapping are skipped. At most one IN_PLACE and one CREATION
		// candidate are asserted, and all others must be SIMILARITY.
		ChangeLink inPlace = null;
		ChangeLink created = null;
		List<ChangeLink> similar = new ArrayList<>();

		// collect data
		for (ChangeLink match : (List<ChangeLink>) candidates) {
			Mapping linesMatch = match.getMapping();
			if (linesMatch == null) {
				continue;
			}
			MappingKind kind = linesMatch.getKind();
			if (kind == MappingKind.IN_PLACE) {
				Assertions.isTrue(inPlace == null);
				inPlace = match;
			} else if (kind == MappingKind.CREATION) {
				Assertions.isTrue(created == null);
				created = match;
			} else {
				Assertions.isTrue(kind == MappingKind.SIMILARITY);
				similar.add(match);
			}
		}

		// prefer best similarity
		Collections.sort(similar, (a, b) -> ByteArrays.compare(a.getMapping().getSimilarity(), b.getMapping().getSimilarity())*-1);
		// The best similarity candidate wins unless the in-place candidate's similarity is
		// strictly higher. Without similarity candidates the in-place candidate is used, then the
		// creation candidate, which may be null.
		if (similar.size() > 0) {
			ChangeLink bestSimilarity = similar.get(0);

			// an "in-place" match wins only with a higher similarity
			if (inPlace != null && inPlace.getMapping().getSimilarity() != null && inPlace.getMapping().getSimilarity() > bestSimilarity.getMapping().getSimilarity()) {
				return inPlace;
			} else {
				return bestSimilarity;
			}
		}

		// resort to default
		if (inPlace != null) {
			return inPlace;
		}

		// remaining option
		return created;
	}

	private static boolean hasSingleStrongMatch(List candidates) {
		// Fewer than two candidates count as a single strong match. Otherwise candidates without a
		// mapping or a similarity are ignored, and the result is true only for exactly one above
		// 0.90 and none at or below it. For example, 0.95 with 0.5 gives false, and 0.95 with a
		// null similarity gives true.
		if (candidates == null || candidates.size() < 2) {
			return true;
		}

		List strong = new ArrayList<>();
		List weak = new ArrayList<>();
		for (ChangeLink oc : (List<ChangeLink>) candidates) {
			Mapping match = oc.getMapping();
			if (match == null) {
				continue;
			}
			Double similarity = match.getSimilarity();
			if (similarity == null) {
				continue;
			}

			if (similarity > 0.90) {
				strong.add(oc);
			} else {
				weak.add(oc);
			}
		}
		return strong.size() == 1 && weak.isEmpty();
	}
}
