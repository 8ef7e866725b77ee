/*
 * Scores how well two aligned sequences of lines agree. A total collects the lengths of the tokens
 * before matchStart and after matchEnd on the lines the match touches, plus one length for each
 * aligned pair. Equal pairs count as matches, and runs of consecutive equal pairs are recorded as
 * intervals. The score combines the matched share of characters and of entries, then scales it
 * down for short average runs and for fewer than ten matches.
 */
package bravarix;

public class SimilarityScorer {

    public static double score(int matchStart, int matchEnd, MatchRegion matchTexts, TokenIndex index) {
        int startLine = index.getRef(matchStart).line;
        int endLine = index.getRef(matchEnd).line;

        int firstToken = index.getOffset(startLine);
        // getOffset(endLine + 1) is the first token of the following line, which exists because
        // TokenIndex.build stores a trailing offset.
        int lastToken = index.getOffset(endLine + 1) - 1;

        String[] tokens = index.getTokens();

        RunningStats total = new RunningStats();
        RunningStats matches = new RunningStats();
        RunningStats intervals = new RunningStats();

        int currentInterval = 0;

        for (int i = firstToken; i < matchStart; i++) {
            total.add(tokens[i].length());
        }

        String[] matchLines1 = matchTexts.getFirstLines();
        String[] matchLines2 = matchTexts.getSecondLines();
        // The two sides must be aligned entry for entry, with null marking a line present on one
        // side only.
        Assertions.check(matchLines1.length == matchLines2.length);
        for (int i = 0; i < matchLines1.length; i++) {
            int oldInterval = currentInterval;

            String line1 = matchLines1[i];
            String line2 = matchLines2[i];

            // A one-sided line adds its length to the total and breaks any run of equal lines.
            if (line1 == null || line2 == null) {
                if (line1 != null) {
                    total.add(line1.length());
                    currentInterval = 0;
                } else {
                    total.add(line2.length());
                    currentInterval = 0;
                }
            } else if (line1.equals(line2)) {
                matches.add(line1.length());
                total.add(line1.length());
                currentInterval++;
            } else {
                // Differing lines count by the longer of the two.
                total.add(Math.max(line1.length(), line2.length()));
                currentInterval = 0;
            }

            // a run of equal lines just ended
            if (currentInterval == 0 && oldInterval > 0) {
                intervals.add(oldInterval);
            }
        }

        for (int i = matchEnd + 1; i <= lastToken; i++) {
            total.add(tokens[i].length());
        }

        if (currentInterval > 0) {
            intervals.add(currentInterval);
        }

        double totalCount = total.count;
        double matchesCount = matches.count;

        // The exponents grow with the amount matched and cap at 1.5 and 2. For example, a matched
        // character sum of 25 gives a weight of 0.5, and with half the characters matched the
        // first term is 1 - 0.5^0.5 ≈ 0.293.
        double weight = Math.min(1.5, matches.sum / 50.0);
        double lweight = Math.min(2, matchesCount / 30.0);
        double matchesTotalLesser = 1.0 - Math.pow(1.0 - matches.sum / (double) total.sum, weight);
        double matchesTotal = Math.max(matchesTotalLesser,
                1.0 - Math.pow(1.0 - matchesCount / totalCount, lweight));
        double avgIntervalSize = intervals.average(0);
        // An average run of 5 or more equal lines gives a full first factor, and runs of 2 and 4
        // give 3 / 5 = 0.6. Ten or more matched lines give a full second factor.
        double intervalsPaddingLesser = Math.min(1.0, avgIntervalSize / 5);
        double intervalsPadding = Math.min(1.0, matchesCount / (double) 10);
        return currentInterval < tokens.length ? matchesTotal * intervalsPaddingLesser * intervalsPadding : matchesTotal;
    }
}
