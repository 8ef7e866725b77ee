package bravarix;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Keeps the origin candidates in sync with the current blame position.
 */
public class OriginUpdater {

    private static final Logger log = LoggerFactory.getLogger("bravarix.updating");

    private final TaskExecutor executor;
    private final ErrorHandler errorReporter;

    final BlameModel2 state;
    private final RepositoryFactory settings;
    private final com.miratra.dock.gui.Disposable component;
    private BlameSettings lastSelection;
    BlamePosition lastPosition;
    BlameSettings pendingSelection;

    public OriginUpdater(BlameModel2 state,
                    RepositoryFactory settings,
                    MailSource poster,
                         com.miratra.dock.gui.Disposable component,
                         ErrorHandler errorReporter) {
        this.state = state;
        this.settings = settings;
        this.component = component;
        executor = new SerialTaskExecutor(poster);
        this.errorReporter = errorReporter;
    }

    public void update() {
        if (!isActive()) {
            return;
        }

        final BlamePosition lastPosition = state.getPosition();
        final BlamePosition matchPosition = state.getMatchPosition();
        final BlameSettings selection = state.createState();

        if (Objects.equals(lastPosition, matchPosition) && Objects.equals(selection, lastSelection))  {
            return; // nothing to do
        }

        lastSelection = selection;

        if (!lastPosition.isComplete()) {
            state.setOriginCandidates(lastPosition, null, new ArrayList<>(), new ArrayList<>(), null, selection);
            return;
        }

        final Revision blameFile = state.getBlameFile();
        final List lines = state.getBlameLines();
        final BlameRanges lineRanges = state.getLineRanges();
        final CommitSource commitSource = lineRanges != null ? lineRanges.getSource() : null;

        if (commitSource == null) {
            return;
        }

        final Charset charset = state.getCharset();
        final boolean detectCopies = state.isExtendLineToBlock();
        final boolean normalizeMoves = state.isOptimizeCreationOrigins();
        final BlameInfo line = lines != null ? (BlameInfo) lines.get((Integer) Assertions.notNull(lastPosition.getLine())) : null; // line to compute origin for
        final FileVersion fileVersion = (line != null) ? line.getFileVersion() : null;
        final CommitSource lineNode = fileVersion != null ? fileVersion.getEffectiveNode() : null;
        final CommitId2 fileKey = (lineNode != null) ? lineNode.getId() : null;
        final BlameGraph graph = state.getBlameData();
        final InfoMessage blame =
                line != null
                        && graph != null
                ? DiffHighlighter.computeHighlight(line, commitSource, graph, detectCopies, normalizeMoves)
                : null;

        if (lines != null && blameFile != null && fileKey != null && blame != null && (Boolean) blame.getSecond()) {
            log.info("Updating origin candidates for " + lastPosition);

            if (Objects.equals(this.lastPosition, lastPosition) &&
                    Objects.equals(pendingSelection, selection)) {
                // This position is already in progress
                return;
            }

            final int line0 = (Integer) Assertions.notNull(lastPosition.getLine());
            final Mapping previousMatch = (Mapping) blame.getFirst();

            final ModificationCalculator calculation;
            if (previousMatch != null && previousMatch.getKind() == MappingKind.CREATION) {
                calculation = (ch, repositoryHandle, progress, output) -> {

                    final List ls = new ArrayList<>();
                    for (ChangeSet c: (List<ChangeSet>) ch) {
                        if (c.getPath().equals(previousMatch.getFirst().getFile())) {
                            ls.add(new ChangeLink(c, previousMatch, null));
                        }
                    }
                    return ls;
                };
            } else {
                int startLine = line0;
                while (startLine > 0 && Objects.equals(fileKeyOf((BlameInfo) lines.get(startLine - 1)), fileKeyOf(line))) {
                    startLine -= 1;
                }
                int endLine = line0;
                while (endLine < lines.size() - 1 && Objects.equals(fileKeyOf((BlameInfo) lines.get(endLine + 1)), fileKeyOf(line))) {
                    endLine += 1;
                }

                final List linesToAnalyze = new ArrayList<>();
                for (int n = startLine; n <= endLine; n++) {
                    linesToAnalyze.add(blameFile.getVersion(n).decode(charset));
                }

                final MatchingAlgorithm mode = detectCopies ? MatchingAlgorithm.COMPACT_REGIONS : MatchingAlgorithm.COMPACT_LINES;

                calculation = new OriginCalculator(
                        fileKey.getPath(),
                        fileKey.getCommitId(),
                        linesToAnalyze,
                        startLine,
                        line0 - startLine,
                        charset,
                        mode.getMatcher(),
                        previousMatch
                );
            }

            log.info("Populating changes for " + lastPosition + " " + fileKey + " (previousLinesMatch=" + previousMatch + ")");
            this.lastPosition = lastPosition;
            pendingSelection = selection;
            DiffOptions diffOptions = new DiffOptions(state.isIgnoreWhitespace(), state.getCharset());
            final ModificationsTask task = new ModificationsTask((FileLocation)Assertions.notNull(lastPosition.getPath()), fileKey, calculation, diffOptions, settings, new CalculationListener(this, calculation, lastPosition, fileKey, selection), component, errorReporter);

            executor.execute(new CalculationTask(this, task));
        }
    }

    private boolean isActive() {
        com.miratra.dock.gui.UiThread.assertUiThread();
        return !component.isDisposed();
    }

    private static CommitId2 fileKeyOf(BlameInfo blameInfo) {
        final FileVersion version = blameInfo.getFileVersion();
        if (version == null) {
            return null;
        }
        final CommitSource node = version.getEffectiveNode();
        return node != null ? node.getId() : null;
    }
}
