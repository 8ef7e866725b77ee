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
    private static final boolean applyVicinityOptimization = Settings.getBoolean("origins.applyVicinityOptimization", true);
    private static final int maximumSimilarityBlockSize = Settings.getInt("origins.maximumSimilarityBlockSize", 1, Integer.MAX_VALUE, 50);
    private static final List<TraceFilter> traceFilters = new ArrayList<>();

    static {
        for (String filter : (Iterable<String>) StringUtils.split(Settings.getString("origins.traceFiles", ""), ";")) {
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
                filterCommit = CommitIds.isSha(sha) ? CommitIds.parseSha(sha) : null;
                filter = filter.substring(0, at);
            }
            log.info("Tracing " + filter + (filterCommit != null ? "@" + filterCommit.getValue() : "") + " between " + startLine + "-" + endLine);
            String path = filter.replace(File.separatorChar, '/');
            traceFilters.add(new TraceFilter(path, filterCommit, startLine, endLine));
        }
    }

    private final ScoreCalculator scorer;
    private final double minSimilarity;
    private final boolean refineMatches;

    public RegionMatcher(double minSimilarity, ScoringFunction scoringFunction, boolean refineMatches) {
        this.minSimilarity = minSimilarity;
        this.refineMatches = refineMatches;
        scorer = new ScoreCalculator(scoringFunction);
    }

    @Override
    public List calculateMatches(List currentLines, int currentIndex, List oldLines, CommitId2 oldPath, int traceLineOffset, int blockLineOffset) {
        log.debug(() -> "Calculating matches for " + currentLines.size() + " current lines and " + oldLines.size() + " old lines; curLineIndex=" + currentIndex + "; debugOldPathId=" + oldPath);
        long start = System.currentTimeMillis();
        try {
            TextContext textContext = new TextContext(new SourceBuffer(new StringSource("")));
            int currentSearchStart = Math.max(0, currentIndex - (maximumSimilarityBlockSize - 1) / 2);
            int currentSearchEnd = Math.min(currentLines.size(), currentIndex + (maximumSimilarityBlockSize - 1) / 2);
            TokenIndex currentIndex1 = TokenIndex.build(currentLines, textContext, currentSearchStart, currentSearchEnd);
            TokenIndex oldIndex = TokenIndex.build(oldLines, textContext, 0, oldLines.size());
            String[] currentTokens = currentIndex1.getTokens();
            String[] oldTokens = oldIndex.getTokens();
            DiffEngine matchEngine = DiffEngine.create(currentTokens, oldTokens, scorer);
            // widen the compared range by a few non-blank lines before and after the current line
            int firstLine = currentIndex;
            int count = applyVicinityOptimization ? Math.min(oldLines.size(), 3) : 3;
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
            final int fll = firstLine;
            final int lll = lastLine;
            log.debug(() -> "  fromLineIndex=" + fll + ";toLineIndex=" + lll);
            Integer bestMatch = null;
            List<MatchRegion> basicResults = matchEngine
                    .compare(false, new MatchRequest(currentIndex1.getOffset(firstLine), currentIndex1.getOffset(lastLine + 1) - 1, null, null, true))
                    .getMatches();
            log.debug(() -> "  basicResults=" + basicResults.size());
            if (oldPath != null && isTraced(traceLineOffset, oldPath)) {
                logMatchings(currentSearchStart, currentSearchEnd, currentIndex1, oldLines, oldIndex, basicResults, oldPath, blockLineOffset + currentIndex, blockLineOffset);
            }
            for (MatchRegion result : basicResults) {
                double resultScore = SimilarityScorer.score(result.getFirstStart(), result.getFirstEnd(), result, currentIndex1);
                if (resultScore < minSimilarity || !(result.getFirstStart() <= currentIndex1.getOffset(currentIndex + 1) - 1) || !(currentIndex1.getOffset(currentIndex) <= result.getFirstEnd()))
                    continue;
                int minDistance;
                minDistance = currentIndex1.getRef(result.getFirstStart()).line;
                bestMatch = oldIndex.getRef(result.getSecondStart()).line + (currentIndex - minDistance);
                break;
            }
            List<MatchResult> results = new ArrayList<>();
            if (bestMatch == null) {
                return results;
            }
            int oldLineIndex = bestMatch;
            log.debug(() -> "  oldLineIndex=" + oldLineIndex);
            MatchResults extendedMatches = matchEngine
                    .compare(false, new MatchRequest(currentIndex1.getOffset(firstLine), currentIndex1.getOffset(lastLine + 1) - 1, null, null, false));
            // matching the reversed token sequences extends each match beyond its end
            DiffEngine reverseScorer = DiffEngine.create(reverse(currentTokens), reverse(oldIndex.getTokens()), scorer);
            List<MatchRegion> extendedResults = extendedMatches.getMatches();
            log.debug(() -> "  extendedResults=" + extendedResults.size());
            for (MatchRegion match : extendedResults) {
                int firstStart = match.getFirstStart();
                int firstEnd = match.getFirstEnd();
                int secondStart = match.getSecondStart();
                int secondEnd = match.getSecondEnd();
                if (!(firstStart <= firstEnd && secondStart <= secondEnd)) continue;
                String[] targetText1 = match.getFirstLines();
                String[] targetText2 = match.getSecondLines();
                int reverseIndex1 = currentTokens.length - firstEnd - 1;
                int reverseIndex2 = oldTokens.length - secondEnd - 1;
                List<MatchRegion> reverseMatches = reverseScorer.compare(false, new MatchRequest(reverseIndex1, reverseIndex1, reverseIndex2, reverseIndex2, false)).getMatches();
                if (reverseMatches.size() > 0) {
                    MatchRegion reverseResult1 = reverseMatches.get(0);
                    firstEnd = currentTokens.length - reverseResult1.getFirstStart() - 1;
                    secondEnd = oldTokens.length - reverseResult1.getSecondStart() - 1;
                    targetText1 = concat(targetText1, reverseRange(reverseResult1.getFirstLines(), 1, reverseResult1.getFirstLines().length));
                    targetText2 = concat(targetText2, reverseRange(reverseResult1.getSecondLines(), 1, reverseResult1.getSecondLines().length));
                }
                TokenRef firstStartRef = currentIndex1.getRef(firstStart);
                TokenRef firstEndRef = currentIndex1.getRef(firstEnd);
                TokenRef secondStartRef = oldIndex.getRef(secondStart);
                TokenRef secondEndRef = oldIndex.getRef(secondEnd);
                final MatchRegion finalMatch = new MatchRegion(targetText1, targetText2, firstStart, firstEnd, secondStart, secondEnd, 0);
                double extendedScore = SimilarityScorer.score(firstStart, firstEnd, finalMatch, currentIndex1);
                log.debug(() -> "  result: (" + finalMatch.getFirstStart() + "," + finalMatch.getFirstEnd() + ") - (" + finalMatch.getSecondStart() + "," + finalMatch.getSecondEnd() + ") - similarity=" + extendedScore);
                if (extendedScore < minSimilarity) continue;
                MatchResult result = new MatchResult(firstStartRef.line, firstStartRef.column, firstEndRef.line, firstEndRef.column,
                        Math.max(firstStartRef.line, Math.min(firstEndRef.line, currentIndex)),
                        secondStartRef.line, secondStartRef.column, secondEndRef.line, secondEndRef.column,
                        Math.max(secondStartRef.line, Math.min(secondEndRef.line, oldLineIndex)),
                        extendedScore);
                if (refineMatches) {
                    result = extendForward(
                            extendBackward(result, currentIndex1, oldIndex, finalMatch),
                            currentIndex1,
                            oldIndex,
                            finalMatch);
                }
                log.debug(() -> "  ... best match");
                results.add(result);
            }
            return results;
        } finally {
            log.debug("  done in " + (System.currentTimeMillis() - start) + "ms.");
        }
    }

    private boolean isTraced(int traceLineOffset, CommitId2 oldPath) {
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

    private static void logMatchings(int currentSearchStart, int currentSearchEnd, TokenIndex currentTokens, List oldLines, TokenIndex oldIndex, List<MatchRegion> basicResults, CommitId2 oldPath, int debugCurLineIndex, int traceLineNumber) {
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
            int tokenEnd = currentIndex.getOffset(line + 1) - 1;
            for (int i = tokenStart; i <= tokenEnd; i++) {
                String token = tokens[i];
                lineTokens.append(token).append(" ");
                boolean match = false;
                if (start <= i && i <= end) {
                    String matchToken = targetLines[i - start];
                    match = matchToken != null;
                }
                tokenMatch.append(StringUtils.pad("", token.length(), match ? '*' : ' ')).append(" ");
            }
            log.info(lineTokens);
            log.info(tokenMatch);
        }
    }

    private static MatchResult extendForward(MatchResult bestMatch, TokenIndex currentIndex1, TokenIndex oldIndex, MatchRegion extendedMatch) {
        int end = extendedMatch.getFirstEnd();
        int maxIndex1 = bestMatch.getAnchorA();
        int minIndex1 = bestMatch.getStartA();
        int maxIndex2 = bestMatch.getStartB();
        int minIndex2 = bestMatch.getStartC();
        int maxIndex3 = bestMatch.getStartD();
        for (int currentPos = minIndex1 + 1, oldPos = minIndex2 + 1;
             currentPos <= Math.min(maxIndex1, maxIndex2) && oldPos <= maxIndex3;
             currentPos++, oldPos++) {
            int start = currentIndex1.getOffset(currentPos);
            int oldLineIndex = oldIndex.getOffset(oldPos);
            double score = SimilarityScorer.score(start, end, extendedMatch, currentIndex1);
            if (score <= bestMatch.getSimilarity()) break;
            bestMatch = new MatchResult(currentPos, currentIndex1.getRef(start).column, maxIndex2, bestMatch.getEndB(),
                    Math.max(minIndex1, Math.min(currentPos, bestMatch.getAnchorA())),
                    oldPos, oldIndex.getRef(oldLineIndex).column, maxIndex3, bestMatch.getEndD(),
                    Math.max(minIndex2, Math.min(oldPos, bestMatch.getAnchorB())),
                    score);
        }
        return bestMatch;
    }

    private static MatchResult extendBackward(MatchResult bestMatch, TokenIndex currentIndex1, TokenIndex oldIndex, MatchRegion extendedMatch) {
        int start = extendedMatch.getFirstStart();
        int maxIndex1 = bestMatch.getAnchorA();
        int minIndex1 = bestMatch.getStartA();
        int maxIndex2 = bestMatch.getStartB();
        int minIndex2 = bestMatch.getStartC();
        int maxIndex3 = bestMatch.getStartD();
        for (int currentPos = maxIndex2 - 1, oldPos = maxIndex3 - 1;
             currentPos >= Math.max(minIndex1, maxIndex1) && oldPos >= minIndex2;
             currentPos--, oldPos--) {
            int end = currentIndex1.getOffset(currentPos + 1) - 1;
            int oldLineIndex = oldIndex.getOffset(oldPos + 1) - 1;
            double score = SimilarityScorer.score(start, end, extendedMatch, currentIndex1);
            if (score <= bestMatch.getSimilarity()) break;
            bestMatch = new MatchResult(minIndex1, bestMatch.getEndA(), currentPos, currentIndex1.getRef(end).column,
                    Math.max(minIndex1, Math.min(currentPos, bestMatch.getAnchorA())),
                    minIndex2, bestMatch.getEndC(), oldPos, oldIndex.getRef(oldLineIndex).column,
                    Math.max(minIndex2, Math.min(oldPos, bestMatch.getAnchorB())),
                    score);
        }
        return bestMatch;
    }

    private static String[] reverse(String[] array) {
        return reverseRange(array, 0, array.length);
    }

    private static String[] reverseRange(String[] array, int start, int end) {
        String[] result = new String[end - start];
        for (int i = start; i < end; i++) {
            result[i - start] = array[end - i - 1];
        }
        return result;
    }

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

    private static int parseIntOr(String startLineString, int startLine) {
        try {
            return Integer.parseInt(startLineString);
        } catch (NumberFormatException e) {
            return startLine;
        }
    }

}
