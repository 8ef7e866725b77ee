/*
 * Matches one current line against every old line separately. For each old index it tokenizes the
 * two single-line slices, diffs them with a DiffEngine using the configured scoring, and scores
 * each resulting region against the current tokens. Regions scoring at least minSimilarity become
 * whole-line MatchResults anchored on the two line indices. One old line can yield several
 * results, and an empty oldLines gives an empty list.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;

public class LineCompactMatcher implements MatchCalculator {
    private final ScoreCalculator scorer;
    private final double minSimilarity;

    public LineCompactMatcher(double minSimilarity, ScoringFunction scoringFunction) {
        this.minSimilarity = minSimilarity;
        scorer = new ScoreCalculator(scoringFunction);
    }

    @Override
    public List calculateMatches(List currentLines, int currentIndex, List oldLines, FileRevision debugOldPathId, int traceLineStart, int blockIndex) {
        TextContext textContext = new TextContext(new SourceBuffer(new StringSource("")));
        List<MatchResult> results = new ArrayList<>();
        for (int oldIndex = 0; oldIndex < oldLines.size(); oldIndex++) {
            List subCurrentList = currentLines.subList(currentIndex, currentIndex +1);
            TokenIndex currentTokenIndex = TokenIndex.build(subCurrentList, textContext, 0, subCurrentList.size());
            List subOldList = oldLines.subList(oldIndex, oldIndex +1);
            TokenIndex oldTokenIndex = TokenIndex.build(subOldList, textContext, 0, subOldList.size());
            DiffEngine matchEngine = DiffEngine.create(currentTokenIndex.getTokens(), oldTokenIndex.getTokens(), scorer);
            // All regions the engine reports for the pair are scored; none is chosen over another.
            List<MatchRegion> matches = matchEngine.compare(false, new MatchRequest(null, null, null, null, false)).getMatches();
            for (MatchRegion matchRegion : matches) {
                double resultScore = SimilarityScorer.score(matchRegion.getFirstStart(), matchRegion.getFirstEnd(), matchRegion, currentTokenIndex);
                if (resultScore < minSimilarity) continue;
                // Each result spans column 0 to length-1 on both lines, so a 10-character line
                // gives columns 0 to 9 and an empty line gives end column -1. The current and old
                // line indices serve as start line, end line and anchor alike.
                MatchResult matchResult = new MatchResult(currentIndex, 0, currentIndex, ((String) currentLines.get(currentIndex)).length() -1,
                        currentIndex, oldIndex, 0, oldIndex, ((String) oldLines.get(oldIndex)).length() - 1, oldIndex, resultScore);
                results.add(matchResult);
            }
        }
        return results;
    }
}
