/*
 * Finds likely origins for a block of lines that share one blame source by comparing them with the
 * old side of each candidate change's diff blocks. calculate walks the changes in order and calls
 * findMatches for each one. Fresh matches are merged with the previously known match: a fresh
 * match with the same target range replaces it and carries the new similarity, and an unmatched
 * previous match is kept as an extra link. Perfect matches are counted across all changes. Too
 * many of them aborts the search and returns one TOO_MANY_PERFECT_MATCHES issue link per change.
 */
package bravarix;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Calculates origin candidates for a block of consecutive lines within a commit.
 */
class OriginCalculator implements ModificationCalculator {
    private static final Logger log = LoggerFactory.getLogger("bravarix.core.origins.calculation");

    /**
     * Maximum number of perfect (100% similar) matches accepted before origin detection is skipped.
     */
    private static final int maxPerfectMatches =
            Settings.getInt("moveDetection.maxPerfectMatches", 1, 128, 16);

    private final List lines;
    private final int lineOffset;
    private final int blamedLineIndex;
    private final Charset charset;
    private final RepoPath filePath;
    private final CommitId commitId;
    private final MatchCalculator matcher;
    /** previously known match, if any */
    private final Mapping previousMatch;


    /**
     * @param path path of the file containing [[#lines]]
     * @param commitId commit of the file containing [[#lines]]
     * @param lines lines to find the origin for
     * @param lineOffset line number of the first of [[#lines]] in the whole file
     * @param blamedLineIndex number of the currently blamed line within [[#lines]]
     */
    public OriginCalculator(final RepoPath path,
                            final CommitId commitId,
                            final List lines,
                            final int lineOffset,
                            final int blamedLineIndex,
                            final Charset charset,
                            final MatchCalculator matcher,
                            @Nullable final Mapping previousMatch) {
        com.miratra.dock.gui.UiThread.assertUiThread();
        // The blamed line must fall inside lines, so lines can never be empty.
        Assertions.check(blamedLineIndex < lines.size());

        this.commitId = commitId;
        this.filePath = path;
        this.lines = lines;
        this.lineOffset = lineOffset;
        this.blamedLineIndex = blamedLineIndex;
        this.charset = charset;
        this.matcher = matcher;
        this.previousMatch = previousMatch;
    }

    @Override
    public List calculate(@NotNull final List changes,
                                            @NotNull final RepositoryHandle repositoryHandle,
                                            @NotNull final ProgressCallback progress,
                                            @NotNull final BlameOutput output)
            throws GitException, IOException {

        final List origins = new ArrayList<>();
        final GitRepository repo = repositoryHandle.getRepository();
        // Counted across every change, not per change: with a limit of 16, the seventeenth perfect
        // match anywhere aborts the search.
        int perfectMatches = 0;
        // look at all changes and create a list of mapping candidates
        for (ChangeSet change : (List<ChangeSet>) changes) {
            OutputChecks.checkCancelled(output);
            // Merged changes are not searched. Each gets a link carrying a BINARY_FILE issue and
            // still advances progress by one.
            if (change.isMerged()) {
                progress.increaseProgress();
                origins.add(new ChangeLink(change, null, new MatchIssue(ProblemType.BINARY_FILE, "file is binary", change.getPath())));
                continue;
            }

            final List remainingPreviousMatches = new ArrayList<>();

            // The previous match is a candidate only for the change whose path equals the file the
            // match came from.
            if (previousMatch != null && change.getPath().equals(previousMatch.getFrom().getFile())) {
                // keep the previous match as a candidate for this change
                remainingPreviousMatches.add(previousMatch);
            }

            for (Mapping match : (List<Mapping>) findMatches(change, repo, progress)) {
                // A similarity of 1.0 or more counts as perfect; the similarity must not be null.
                if (Assertions.notNull(match.getSimilarity()) >= 1.00d ) {
                    perfectMatches += 1;
                    if (perfectMatches > maxPerfectMatches) {
                        // give up as soon as there are too many perfect matches
                        log.info("More than " + maxPerfectMatches + " perfect matches for " + filePath + ":" + blamedLineIndex +
                                " (\"" + lines + "\") -- skipping origin detection");
                        // Links built so far are discarded. The result holds exactly one issue
                        // link per change, including changes not yet visited.
                        origins.clear();
                        for (ChangeSet c: (List<ChangeSet>) changes) {
                            origins.add(new ChangeLink(c, null, new MatchIssue(ProblemType.TOO_MANY_PERFECT_MATCHES, "more than " + maxPerfectMatches + " perfect matches", c.getPath())));
                        }
                        return origins;
                    }
                }

                // A previous match is removed once used, so a second calculated match with the
                // same target becomes a separate link.
                final Mapping prev = findMatchingOrigin(match, remainingPreviousMatches);
                if (prev != null) {
                    // reuse the matching previous match with the newly calculated similarity
                    remainingPreviousMatches.remove(prev);
                    origins.add(new ChangeLink(change, Mapping.withSimilarity(prev, Assertions.notNull(match.getSimilarity())), null));
                } else {
                    origins.add(new ChangeLink(change, match, null));
                }
            }

            // add the previous matches that did not match any calculated one
            for (Mapping remainingPreviousMatch : (List<Mapping>) remainingPreviousMatches) {
                origins.add(new ChangeLink(change, remainingPreviousMatch, null));
            }

        }
        return origins;
    }

    @NotNull
    public MatchCalculator getMatcher() {
        return matcher;
    }

    /**
     * Reads the change's base file once. For each diff block with old-side lines, it decodes those
     * lines and asks the matcher to compare them with lines. A change with null or empty ranges
     * yields an empty list.
     */
    @NotNull
    private List findMatches(final ChangeSet change,
                                       final GitRepository repo,
                                       final ProgressCallback progress) throws GitException, IOException {

        List originMatches;
        final List<DiffBlock> blocks = change.getRanges();

        if (blocks == null || blocks.isEmpty()) {
            originMatches = Collections.emptyList();
        } else {
            // Having ranges implies that a base file is present.
            final FileRevision revision = Assertions.notNull(change.getBaseFile()).getId();
            final CommitId commit = revision.getCommitId();
            final RepoPath path = revision.getPath();
            final RevCommit baseCommit = GitRepository.getCommit(repo.getRepository(), CommitIds.toObjectId(commit));

            final LineList lineTable = LineListReader.read(FileContentReader.openStream(path, baseCommit, repo.getRepository()));

            List matches = new ArrayList<>();
            for (DiffBlock block : blocks) {
                final List blockLines = new ArrayList<>(); // lines of the block, in line number order

                // skip empty blocks
                if (block.getLengthA() == 0) continue;

                for (int i = block.getStartA(); i <= block.getEndA(); i++) {
                    blockLines.add(new String(lineTable.getLine(i).getBytes(), charset));
                }
                log.debug(() -> "Checking similarity for '" + revision
                        + "', block " + block.getStartA() + ":" + block.getEndA());
                for (MatchResult match : (List<MatchResult>) matcher.calculateMatches(lines, blamedLineIndex, blockLines,
                        revision, block.getStartA(), block.getStartB())) {
                    // transform coordinates from [[lines]] coordinates into absolute line numbers
                    final CommitId changeCommit =
                            new CommitResolver(repo).findChangeCommit(revision, ParentSelection.PRIMARY_PARENT_ONLY, BlameOutput.DEFAULT);
                    // If the commit that last changed the revision cannot be resolved, the whole
                    // calculation fails with GitException. That change commit, not the revision's
                    // own commit, labels the old range.
                    if (changeCommit == null) {
                        throw new GitException("Could not determine change commit for " + commit);
                    }
                    final CommitInfo info = repo.getCommitInfo(changeCommit);

                    // Current-side lines are shifted by lineOffset and old-side lines by the block
                    // start. For example, lineOffset 40 with current start 2 gives 42, and block
                    // start 100 with old start 3 gives 103.
                    matches.add(Mapping.similarity(
                            new FileRange(filePath, commitId, lineOffset + match.getCurrentStartLine(), lineOffset + match.getCurrentEndLine(), lineOffset + match.getCurrentAnchor()),
                            new FileRange(path, info.getId(), block.getStartA() + match.getOldStartLine(),
                                    block.getStartA() + match.getOldEndLine(),
                                    block.getStartA() + match.getOldAnchor()),
                            match.getSimilarity()
                    ));
                }
                // Progress advances once per non-empty block; blocks skipped by the continue above
                // do not advance it.
                progress.increaseProgress();
            }

            originMatches = matches;
        }

        return originMatches;
    }

    /**
     * Returns the first candidate whose target range, or whose original range when it has one,
     * equals the match's target range; returns null when none does.
     */
    @Nullable
    private static Mapping findMatchingOrigin(@NotNull Mapping match,
                                                 @NotNull List candidates) {
        for (Mapping mapping: (List<Mapping>) candidates) {
            final FileRange prev = mapping.getOriginal();
            if (Mapping.isSameRange(match.getTo(), mapping.getTo()) ||
                    (prev != null && Mapping.isSameRange(match.getTo(), prev))) {
                return mapping;
            }
        }
        return null;
    }
}
