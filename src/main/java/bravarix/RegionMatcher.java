/*
 * Finds where a current line came from among old lines by token-level diffing. calculateMatches
 * tokenizes a window of current lines around the line, plus all old lines, and compares a narrower
 * range of nearby non-blank lines. The first well-scoring region that covers the line fixes the
 * old anchor line. A second comparison then yields the regions that are kept: each is extended at
 * its end through a diff of the reversed token arrays, rescored, and optionally trimmed line by
 * line. Static settings read once at class load control the window size, the vicinity cap and
 * which old revisions get verbose token-level match logging through TraceFilter entries.
 */
package bravarix;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Calculates matching regions between the lines around a current line and the old lines.
 */
public class RegionMatcher implements MatchCalculator {
    private static final Logger log = LoggerFactory.create("bravarix.core.origins.calculation.block");
    /**
     * When true, the number of neighbour lines added on each side is capped by the number of old
     * lines.
     */
    private static final boolean applyVicinityOptimization = Settings.getBoolean("origins.applyVicinityOptimization", true);
    /**
     * Window size in lines, limited to at least 1, default 50; (size-1)/2 lines are taken on each
     * side of the current line.
     */
    private static final int maximumSimilarityBlockSize = Settings.getInt("origins.maximumSimilarityBlockSize", 1, Integer.MAX_VALUE, 50);
    /**
     * Filled only by the static block below and read by isTraced.
     */
    private static final List<TraceFilter> traceFilters = new ArrayList<>();

    static {
        // "origins.traceFiles" is a ';'-separated list of entries shaped
        // path[@commit][:start-end]. For example "src/A.java:10-20" traces offsets 10 to 20 for
        // old paths ending in src/A.java. The colon part is cut off before '@' is searched. A
        // colon without a dash keeps the default range 0 to 1_000_000, and a bound that fails to
        // parse keeps its default.
        for (String filter : StringUtils.split(Settings.getString("origins.traceFiles", ""), ";")) {
            int colon = filter.indexOf(":");
            int startLine, endLine;
            if (colon >= 0) {
                startLine = 0;
                endLine = 1_000_000;
                int dash = filter.indexOf("-", colon);
                if (dash >= 0) {
                    startLine = parseIntOr(filter.substring(colon + 1, dash), startLine);
                    endLine = parseIntOr(filter.substring(dash + 1), endLine);
                }
                filter = filter.substring(0, colon);
            } else {
                startLine = 0;
                endLine = 1_000_000;
            }
            int at = filter.indexOf("@");
            CommitId filterCommit = null;
            if (at >= 0) {
                String sha = filter.substring(at + 1);
                // Text after '@' that is not a valid SHA drops the commit restriction, but the
                // path before '@' is still used.
                filterCommit = CommitIds.isSha(sha) ? CommitIds.parseSha(sha) : null;
                filter = filter.substring(0, at);
            }
            log.info("Tracing " + filter + (filterCommit != null ? "@" + filterCommit.getValue() : "") + " between " + startLine + "-" + endLine);
            // Platform separators become '/' before isTraced compares the path.
            String path = filter.replace(File.separatorChar, '/');
            traceFilters.add(new TraceFilter(path, filterCommit, startLine, endLine));
        }
    }

    private final ScoreCalculator scorer;
    private final double minSimilarity;
    /**
     * When set, each result is trimmed by extendBackward and then extendForward.
     */
    private final boolean refineMatches;

    public RegionMatcher(double minSimilarity, ScoringFunction scoringFunction, boolean refineMatches) {
        this.minSimilarity = minSimilarity;
        this.refineMatches = refineMatches;
        scorer = new ScoreCalculator(scoringFunction);
    }

    @Override
    public List calculateMatches(List currentLines, int currentIndex, List oldLines, FileRevision oldPath, int traceLineOffset, int blockLineOffset) {
        log.debug(() -> "Calculating matches for " + currentLines.size() + " current lines and " + oldLines.size() + " old lines; curLineIndex=" + currentIndex + "; debugOldPathId=" + oldPath);
        long start = System.currentTimeMillis();
        try {
            TextContext textContext = new TextContext(new SourceBuffer(new StringSource("")));
            int currentSearchStart = Math.max(0, currentIndex - (maximumSimilarityBlockSize - 1) / 2);
            int currentSearchEnd = Math.min(currentLines.size(), currentIndex + (maximumSimilarityBlockSize - 1) / 2);
            TokenIndex currentTokenIndex = TokenIndex.build(currentLines, textContext, currentSearchStart, currentSearchEnd);
            // All old lines are indexed, so old token offsets and line refs cover the whole old
            // list.
            TokenIndex oldIndex = TokenIndex.build(oldLines, textContext, 0, oldLines.size());
            String[] currentTokens = currentTokenIndex.getTokens();
            String[] oldTokens = oldIndex.getTokens();
            DiffEngine matchEngine = DiffEngine.create(currentTokens, oldTokens, scorer);
            // widen the compared range by a few non-blank lines before and after the current line
            int firstLine = currentIndex;
            // With the optimisation on and only 2 old lines, at most 2 non-blank lines are added
            // on each side. With it off, up to 3 are always allowed. Blank lines are passed over
            // and use none of the count.
            int count = applyVicinityOptimization ? Math.min(oldLines.size(), 3) : 3;
            // The scan stops at the window edge, so firstLine and lastLine stay inside the
            // tokenized range.
            for (int current = currentIndex - 1; current >= currentSearchStart && count > 0; current--) {
                if (!StringUtils.isBlank((String) currentLines.get(current))) {
                    firstLine = current;
                    count--;
                }
            }
            int lastLine = currentIndex;
            count = applyVicinityOptimization ? Math.min(oldLines.size(), 3) : 3;
            for (int current = currentIndex + 1; current < currentSearchEnd && count > 0; current++) {
                if (!StringUtils.isBlank((String) currentLines.get(current))) {
                    lastLine = current;
                    count--;
                }
            }
            final int fromLine = firstLine;
            final int toLine = lastLine;
            log.debug(() -> "  fromLineIndex=" + fromLine + ";toLineIndex=" + toLine);
            // Stays null unless a basic region covers the current line, in which case the result
            // is empty.
            Integer bestMatch = null;
            List<MatchRegion> basicResults = matchEngine
                    .compare(false, new MatchRequest(currentTokenIndex.getOffset(firstLine), currentTokenIndex.getOffset(lastLine + 1) - 1, null, null, true))
                    .getMatches();
            log.debug(() -> "  basicResults=" + basicResults.size());
            // Verbose logging runs only for an old revision whose path, commit and offset match a
            // trace filter.
            if (oldPath != null && isTraced(traceLineOffset, oldPath)) {
                logMatchings(currentSearchStart, currentSearchEnd, currentTokenIndex, oldLines, oldIndex, basicResults, oldPath, blockLineOffset + currentIndex, blockLineOffset);
            }
            for (MatchRegion result : basicResults) {
                double resultScore = SimilarityScorer.score(result.getFirstStart(), result.getFirstEnd(), result, currentTokenIndex);
                // Skips regions below minSimilarity and regions not overlapping the current line's
                // tokens. With the line's tokens at 40..47, a region at 30..39 is skipped and one
                // at 45..60 is kept.
                if (resultScore < minSimilarity || !(result.getFirstStart() <= currentTokenIndex.getOffset(currentIndex + 1) - 1) || !(currentTokenIndex.getOffset(currentIndex) <= result.getFirstEnd()))
                    continue;
                int minDistance;
                minDistance = currentTokenIndex.getRef(result.getFirstStart()).line;
                bestMatch = oldIndex.getRef(result.getSecondStart()).line + (currentIndex - minDistance);
                break;
            }
            List<MatchResult> results = new ArrayList<>();
            if (bestMatch == null) {
                return results;
            }
            // Clamped into each result's old line span below to form its old anchor.
            int oldLineIndex = bestMatch;
            log.debug(() -> "  oldLineIndex=" + oldLineIndex);
            MatchResults extendedMatches = matchEngine
                    .compare(false, new MatchRequest(currentTokenIndex.getOffset(firstLine), currentTokenIndex.getOffset(lastLine + 1) - 1, null, null, false));
            // matching the reversed token sequences extends each match beyond its end
            DiffEngine reverseEngine = DiffEngine.create(reverse(currentTokens), reverse(oldIndex.getTokens()), scorer);
            List<MatchRegion> extendedResults = extendedMatches.getMatches();
            log.debug(() -> "  extendedResults=" + extendedResults.size());
            for (MatchRegion match : extendedResults) {
                int firstStart = match.getFirstStart();
                int firstEnd = match.getFirstEnd();
                int secondStart = match.getSecondStart();
                int secondEnd = match.getSecondEnd();
                // Regions empty or inverted on either side are skipped.
                if (!(firstStart <= firstEnd && secondStart <= secondEnd)) continue;
                String[] targetText1 = match.getFirstLines();
                String[] targetText2 = match.getSecondLines();
                // A forward index i in an array of n tokens is n-1-i in the reversed array, so end
                // 9 of 20 tokens becomes 10. Both sides of the request are pinned to that single
                // position.
                int reverseIndex1 = currentTokens.length - firstEnd - 1;
                int reverseIndex2 = oldTokens.length - secondEnd - 1;
                List<MatchRegion> reverseMatches = reverseEngine.compare(false, new MatchRequest(reverseIndex1, reverseIndex1, reverseIndex2, reverseIndex2, false)).getMatches();
                if (reverseMatches.size() > 0) {
                    MatchRegion reverseResult = reverseMatches.get(0);
                    // The reversed region's start maps back with the same n-1-i rule to give the
                    // new forward ends. With start 1, reverseRange leaves out the last element of
                    // the reverse lines and returns the rest in forward order before appending
                    // them.
                    firstEnd = currentTokens.length - reverseResult.getFirstStart() - 1;
                    secondEnd = oldTokens.length - reverseResult.getSecondStart() - 1;
                    targetText1 = concat(targetText1, reverseRange(reverseResult.getFirstLines(), 1, reverseResult.getFirstLines().length));
                    targetText2 = concat(targetText2, reverseRange(reverseResult.getSecondLines(), 1, reverseResult.getSecondLines().length));
                }
                TokenRef firstStartRef = currentTokenIndex.getRef(firstStart);
                TokenRef firstEndRef = currentTokenIndex.getRef(firstEnd);
                TokenRef secondStartRef = oldIndex.getRef(secondStart);
                TokenRef secondEndRef = oldIndex.getRef(secondEnd);
                // Rebuilt from the possibly moved ends so that it can be rescored; that score
                // decides whether the region is kept.
                final MatchRegion finalMatch = new MatchRegion(targetText1, targetText2, firstStart, firstEnd, secondStart, secondEnd, 0);
                double extendedScore = SimilarityScorer.score(firstStart, firstEnd, finalMatch, currentTokenIndex);
                log.debug(() -> "  result: (" + finalMatch.getFirstStart() + "," + finalMatch.getFirstEnd() + ") - (" + finalMatch.getSecondStart() + "," + finalMatch.getSecondEnd() + ") - similarity=" + extendedScore);
                if (extendedScore < minSimilarity) continue;
                MatchResult result = new MatchResult(firstStartRef.line, firstStartRef.column, firstEndRef.line, firstEndRef.column,
                        Math.max(firstStartRef.line, Math.min(firstEndRef.line, currentIndex)),
                        secondStartRef.line, secondStartRef.column, secondEndRef.line, secondEndRef.column,
                        Math.max(secondStartRef.line, Math.min(secondEndRef.line, oldLineIndex)),
                        extendedScore);
                if (refineMatches) {
                    // Backward trimming runs first and forward trimming works on its result; both
                    // rescore against the merged region.
                    result = extendForward(
                            extendBackward(result, currentTokenIndex, oldIndex, finalMatch),
                            currentTokenIndex,
                            oldIndex,
                            finalMatch);
                }
                log.debug(() -> "  ... best match");
                results.add(result);
            }
            return results;
        } finally {
            // Runs even on the early empty return, so the elapsed time is always logged.
            log.debug("  done in " + (System.currentTimeMillis() - start) + "ms.");
        }
    }

    /**
     * A filter path starting with '/' must equal the old path exactly; any other path must be a
     * suffix of it. A filter with a commit must also equal the revision's commit id. The first
     * filter that also has the offset inside its inclusive range gives true.
     */
    private boolean isTraced(int traceLineOffset, FileRevision oldPath) {
        for (TraceFilter filter : traceFilters) {
            if (filter.path.startsWith("/")) {
                if (!filter.path.equals(oldPath.getPath().getPath())) {
                    continue;
                }
            } else {
                if (!oldPath.getPath().getPath().endsWith(filter.path)) {
                    continue;
                }
            }
            if (filter.revision != null) {
                if (!filter.revision.equals(oldPath.getCommitId())) {
                    continue;
                }
            }
            if (filter.startLine <= traceLineOffset && traceLineOffset <= filter.endLine) {
                return true;
            }
        }
        return false;
    }

    /**
     * For each basic region, logs its score, then the tokens of every current line in the search
     * window and of every old line. Under each line goes a row with '*' under tokens that the
     * region shares on both sides.
     */
    private static void logMatchings(int currentSearchStart, int currentSearchEnd, TokenIndex currentTokens, List oldLines, TokenIndex oldIndex, List<MatchRegion> basicResults, FileRevision oldPath, int debugCurLineIndex, int traceLineNumber) {
        log.info("Matchings for " + oldPath + ", current line " + debugCurLineIndex + ", old block start " + traceLineNumber);
        for (MatchRegion result : basicResults) {
            double score = SimilarityScorer.score(result.getFirstStart(), result.getFirstEnd(), result, currentTokens);
            log.info("Matching " + result + ": " + score);
            log.info("Current lines");
            logLines(currentSearchStart, currentSearchEnd, currentTokens, result.getFirstStart(), result.getFirstEnd(), commonLines(result.getFirstLines(), result.getSecondLines()));
            log.info("Old lines");
            logLines(0, oldLines.size(), oldIndex, result.getSecondStart(), result.getSecondEnd(), commonLines(result.getSecondLines(), result.getFirstLines()));
        }
    }

    /**
     * Keeps positions where firstLines is non-null, holding the token when both sides are equal
     * and null otherwise. First [a,null,b] with second [a,x,c] gives [a,null].
     */
    private static String[] commonLines(String[] firstLines, String[] secondLines) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < firstLines.length; i++) {
            if (firstLines[i] != null) {
                result.add(Objects.equals(firstLines[i], secondLines[i]) ? firstLines[i] : null);
            }
        }
        return result.toArray(new String[result.size()]);
    }

    private static void logLines(int searchStart, int searchEnd, TokenIndex currentIndex, int start, int end, String[] targetLines) {
        String[] tokens = currentIndex.getTokens();
        for (int line = searchStart; line < searchEnd; line++) {
            StringBuilder lineTokens = new StringBuilder();
            StringBuilder tokenMatch = new StringBuilder();
            lineTokens.append(StringUtils.pad(String.valueOf(line), 7, 0, ' ')).append(": ");
            tokenMatch.append(StringUtils.pad("", 7, 0, ' ')).append(": ");
            int tokenStart = currentIndex.getOffset(line);
            // A line's tokens run from its offset to one before the next line's offset; a line
            // without tokens writes only the labels.
            int tokenEnd = currentIndex.getOffset(line + 1) - 1;
            for (int i = tokenStart; i <= tokenEnd; i++) {
                String token = tokens[i];
                lineTokens.append(token).append(" ");
                boolean match = false;
                if (start <= i && i <= end) {
                    // Tokens inside the region look up targetLines by their distance from the
                    // region start.
                    String matchToken = targetLines[i - start];
                    match = matchToken != null;
                }
                tokenMatch.append(StringUtils.pad("", token.length(), match ? '*' : ' ')).append(" ");
            }
            log.info(lineTokens);
            log.info(tokenMatch);
        }
    }

    /**
     * Moves the match start down one line at a time on both sides while the current side stays at
     * or before the anchor and end line and the old side within its end. The score is recomputed
     * from the new line's first token to the merged region's fixed end token. A move is kept only
     * if it scores strictly higher, so a score of 0.5 that becomes 0.6 advances, while a tie or a
     * drop stops the loop.
     */
    private static MatchResult extendForward(MatchResult bestMatch, TokenIndex currentTokenIndex, TokenIndex oldIndex, MatchRegion extendedMatch) {
        int end = extendedMatch.getFirstEnd();
        int currentAnchor = bestMatch.getCurrentAnchor();
        int currentStart = bestMatch.getCurrentStartLine();
        int currentEnd = bestMatch.getCurrentEndLine();
        int oldStart = bestMatch.getOldStartLine();
        int oldEnd = bestMatch.getOldEndLine();
        for (int currentPos = currentStart + 1, oldPos = oldStart + 1;
             currentPos <= Math.min(currentAnchor, currentEnd) && oldPos <= oldEnd;
             currentPos++, oldPos++) {
            int start = currentTokenIndex.getOffset(currentPos);
            int oldLineIndex = oldIndex.getOffset(oldPos);
            double score = SimilarityScorer.score(start, end, extendedMatch, currentTokenIndex);
            if (score <= bestMatch.getSimilarity()) break;
            bestMatch = new MatchResult(currentPos, currentTokenIndex.getRef(start).column, currentEnd, bestMatch.getCurrentEndColumn(),
                    Math.max(currentStart, Math.min(currentPos, bestMatch.getCurrentAnchor())),
                    oldPos, oldIndex.getRef(oldLineIndex).column, oldEnd, bestMatch.getOldEndColumn(),
                    Math.max(oldStart, Math.min(oldPos, bestMatch.getOldAnchor())),
                    score);
        }
        return bestMatch;
    }

    /**
     * Mirror of extendForward: moves the end line up from one above the current end while it stays
     * at or after both the start and the current anchor. Each candidate is scored from the merged
     * region's fixed first token to the candidate line's last token and kept only on a strict
     * improvement. Anchors are clamped into the shortened span.
     */
    private static MatchResult extendBackward(MatchResult bestMatch, TokenIndex currentTokenIndex, TokenIndex oldIndex, MatchRegion extendedMatch) {
        int start = extendedMatch.getFirstStart();
        int currentAnchor = bestMatch.getCurrentAnchor();
        int currentStart = bestMatch.getCurrentStartLine();
        int currentEnd = bestMatch.getCurrentEndLine();
        int oldStart = bestMatch.getOldStartLine();
        int oldEnd = bestMatch.getOldEndLine();
        for (int currentPos = currentEnd - 1, oldPos = oldEnd - 1;
             currentPos >= Math.max(currentStart, currentAnchor) && oldPos >= oldStart;
             currentPos--, oldPos--) {
            int end = currentTokenIndex.getOffset(currentPos + 1) - 1;
            int oldLineIndex = oldIndex.getOffset(oldPos + 1) - 1;
            double score = SimilarityScorer.score(start, end, extendedMatch, currentTokenIndex);
            if (score <= bestMatch.getSimilarity()) break;
            bestMatch = new MatchResult(currentStart, bestMatch.getCurrentStartColumn(), currentPos, currentTokenIndex.getRef(end).column,
                    Math.max(currentStart, Math.min(currentPos, bestMatch.getCurrentAnchor())),
                    oldStart, bestMatch.getOldStartColumn(), oldPos, oldIndex.getRef(oldLineIndex).column,
                    Math.max(oldStart, Math.min(oldPos, bestMatch.getOldAnchor())),
                    score);
        }
        return bestMatch;
    }

    private static String[] reverse(String[] array) {
        // A full reverse, since with start 0 every element is read from the opposite end.
        return reverseRange(array, 0, array.length);
    }

    /**
     * Returns array[end-1-i] for each i from start up to end; for [a,b,c,d] with start 1 and end 4
     * the result is [c,b,a].
     */
    private static String[] reverseRange(String[] array, int start, int end) {
        String[] result = new String[end - start];
        for (int i = start; i < end; i++) {
            result[i - start] = array[end - i - 1];
        }
        return result;
    }

    /**
     * Copies the arrays in argument order into one new array: [a,b] and [c] give [a,b,c].
     */
    private static String[] concat(String[]... arrays) {
        int totalLength = 0;
        for (String[] array : arrays) {
            totalLength += array.length;
        }
        String[] result = new String[totalLength];
        int pos = 0;
        for (String[] array : arrays) {
            System.arraycopy(array, 0, result, pos, array.length);
            pos += array.length;
        }
        return result;
    }

    /**
     * Any text Integer.parseInt rejects, such as an empty or space-padded bound, falls back to
     * defaultValue.
     */
    private static int parseIntOr(String text, int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

}
