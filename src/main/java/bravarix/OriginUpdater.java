/*
 * On each UI-thread update call, decides whether the origin candidates for the current blame
 * position must be recomputed, and if so queues a calculation on a serial executor. An incomplete
 * position gets empty candidates at once. A creation match is simply reattached to each change on
 * its source file. Otherwise the run of neighbouring lines that share the blamed line's source
 * revision goes to an OriginCalculator. pendingPosition and pendingSelection mark the request in
 * flight; CalculationTask clears them, and CalculationListener writes the results back into the
 * model.
 */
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

    final BlameModel model;
    private final RepositoryFactory repositories;
    private final com.miratra.dock.gui.Disposable component;
    /**
     * Selection from the last update that got past the unchanged check; it is compared with the
     * model's current state.
     */
    private BlameSettings lastSelection;
    BlamePosition pendingPosition;
    BlameSettings pendingSelection;

    public OriginUpdater(BlameModel model,
                    RepositoryFactory repositories,
                    MailSource poster,
                         com.miratra.dock.gui.Disposable component,
                         ErrorHandler errorReporter) {
        this.model = model;
        this.repositories = repositories;
        this.component = component;
        executor = new SerialTaskExecutor(poster);
        this.errorReporter = errorReporter;
    }

    public void update() {
        if (!isActive()) {
            return;
        }

        final BlamePosition position = model.getPosition();
        final BlamePosition matchPosition = model.getMatchPosition();
        final BlameSettings selection = model.createState();

        // Nothing is done when the model's match position already equals the position and the
        // settings are unchanged.
        if (Objects.equals(position, matchPosition) && Objects.equals(selection, lastSelection))  {
            return; // nothing to do
        }

        // Recorded before the checks below, so later early returns still count this selection as
        // handled.
        lastSelection = selection;

        if (!position.isComplete()) {
            model.setOriginCandidates(position, null, new ArrayList<>(), new ArrayList<>(), null, selection);
            return;
        }

        final Revision blameFile = model.getBlameFile();
        final List lines = model.getBlameLines();
        final BlameRanges lineRanges = model.getLineRanges();
        final CommitSource commitSource = lineRanges != null ? lineRanges.getSource() : null;

        if (commitSource == null) {
            return;
        }

        final Charset charset = model.getCharset();
        final boolean detectCopies = model.isExtendLineToBlock();
        final boolean normalizeMoves = model.isOptimizeCreationOrigins();
        // Assertions.notNull requires a line number here; it indexes the blame lines directly.
        final BlameInfo line = lines != null ? (BlameInfo) lines.get(Assertions.notNull(position.getLine())) : null; // line to compute origin for
        final FileVersion fileVersion = (line != null) ? line.getFileVersion() : null;
        final CommitSource lineNode = fileVersion != null ? fileVersion.getEffectiveNode() : null;
        final FileRevision fileKey = (lineNode != null) ? lineNode.getId() : null;
        final BlameGraph graph = model.getBlameData();
        final InfoMessage blame =
                line != null
                        && graph != null
                ? DiffHighlighter.computeHighlight(line, commitSource, graph, detectCopies, normalizeMoves)
                : null;

        // Recalculation goes ahead only when the highlight's second element is true. Its first
        // element is the previous match, which may be null.
        if (lines != null && blameFile != null && fileKey != null && blame != null && (Boolean) blame.getSecond()) {
            log.info("Updating origin candidates for " + position);

            // A repeat of the request in flight is not queued again. Because CalculationTask
            // clears these fields, the same request can run again after the task ends.
            if (Objects.equals(this.pendingPosition, position) &&
                    Objects.equals(pendingSelection, selection)) {
                // This position is already in progress
                return;
            }

            final int lineIndex = Assertions.notNull(position.getLine());
            final Mapping previousMatch = (Mapping) blame.getFirst();

            final ModificationCalculator calculation;
            // For a creation match there is no search: each change on the match's source file gets
            // a link to it, and other changes get none.
            if (previousMatch != null && previousMatch.getKind() == MappingKind.CREATION) {
                calculation = (changes, repositoryHandle, progress, output) -> {

                    final List links = new ArrayList<>();
                    for (ChangeSet c: changes) {
                        if (c.getPath().equals(previousMatch.getFrom().getFile())) {
                            links.add(new ChangeLink(c, previousMatch, null));
                        }
                    }
                    return links;
                };
            } else {
                int startLine = lineIndex;
                while (startLine > 0 && Objects.equals(fileKeyOf((BlameInfo) lines.get(startLine - 1)), fileKeyOf(line))) {
                    startLine -= 1;
                }
                int endLine = lineIndex;
                while (endLine < lines.size() - 1 && Objects.equals(fileKeyOf((BlameInfo) lines.get(endLine + 1)), fileKeyOf(line))) {
                    endLine += 1;
                }

                final List linesToAnalyze = new ArrayList<>();
                for (int n = startLine; n <= endLine; n++) {
                    linesToAnalyze.add(blameFile.getVersion(n).decode(charset));
                }

                // Copy detection selects region matching; otherwise line matching is used.
                final MatchingAlgorithm mode = detectCopies ? MatchingAlgorithm.COMPACT_REGIONS : MatchingAlgorithm.COMPACT_LINES;

                calculation = new OriginCalculator(
                        fileKey.getPath(),
                        fileKey.getCommitId(),
                        linesToAnalyze,
                        startLine,
                        lineIndex - startLine,
                        charset,
                        mode.getMatcher(),
                        previousMatch
                );
            }

            log.info("Populating changes for " + position + " " + fileKey + " (previousLinesMatch=" + previousMatch + ")");
            this.pendingPosition = position;
            pendingSelection = selection;
            DiffOptions diffOptions = new DiffOptions(model.isIgnoreWhitespace(), model.getCharset());
            final ModificationsTask task = new ModificationsTask(Assertions.notNull(position.getPath()), fileKey, calculation, diffOptions, repositories, new CalculationListener(this, calculation, position, fileKey, selection), component, errorReporter);

            executor.execute(new CalculationTask(this, task));
        }
    }

    private boolean isActive() {
        com.miratra.dock.gui.UiThread.assertUiThread();
        return !component.isDisposed();
    }

    /**
     * Returns null when a line has no version or no effective node, and two such lines compare
     * equal in the expansion loops above.
     */
    private static FileRevision fileKeyOf(BlameInfo blameInfo) {
        final FileVersion version = blameInfo.getFileVersion();
        if (version == null) {
            return null;
        }
        final CommitSource node = version.getEffectiveNode();
        return node != null ? node.getId() : null;
    }
}
