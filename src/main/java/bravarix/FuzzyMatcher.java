/*
 * Finds fuzzy line matches between one current line and every line of an older version. Each old
 * line not already inside a found match is compared with the current line by score; a pair scoring
 * at least the threshold seeds a match, which is grown first upwards and then downwards while each
 * grown block scores above decay times the seed score. score diffs the whitespace-stripped
 * characters of two line blocks, keeps the fraction of unchanged characters via AlignmentWindow,
 * and maps the character span back to whole lines to take densities. Each match becomes a
 * MatchResult with line and column bounds.
 */
package bravarix;

import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

public class FuzzyMatcher implements MatchCalculator {

    /**
     * The defaults are a threshold of 0.6, the minimum score for a seed, and a decay of 0.75, the
     * share of the seed score a grown block must exceed.
     */
    private final double threshold;
    private final double decay;
    private final int maxWindow;

    public static FuzzyMatcher defaults() {
        return new FuzzyMatcher(0.6, 50);
    }

    private FuzzyMatcher(double threshold, int maxWindow) {
        this.threshold = threshold;
        this.decay = 0.75;
        this.maxWindow = maxWindow;
    }

    @Override
    public List calculateMatches(List currentLines, int currentIndex, List oldLines,
                                             FileRevision debugOldPathId, int shiftX, int shiftY) throws IOException {
        List result = new ArrayList<>();
        for (int y = 0; y < oldLines.size(); y++) {
            // Coverage is checked only for the row currentIndex, so an old line that already falls
            // inside a grown match is not seeded again.
            if (!isCovered(currentIndex, y, result)) {
                Double lineScore = score(currentLines.subList(currentIndex, currentIndex + 1),
                        oldLines.subList(y, y + 1), threshold);
                // score returns null when the block similarity is below the threshold, and a score
                // equal to the threshold is accepted.
                if (lineScore != null && !(lineScore < threshold)) {
                    Double best = lineScore;
                    int startX = currentIndex;
                    int startY = y;
                    // grow the match upwards while the score stays close to the single-line score
                    for (int i = 1; i <= Math.min(currentIndex, y); i++) {
                        // Step i compares the blocks of i+1 lines ending at the seed in both
                        // lists, and the loop never stops early. The last passing i therefore wins
                        // even if a smaller i failed; for example, with a seed score of 0.8, a
                        // block must score above 0.6.
                        Double grownScore = score(currentLines.subList(currentIndex - i, currentIndex + 1),
                                           oldLines.subList(y - i, y + 1), threshold);
                        if (grownScore != null && grownScore > decay * lineScore) {
                            best = grownScore;
                            startX = currentIndex - i;
                            startY = y - i;
                        }
                    }
                    int endX = currentIndex;
                    int endY = y;
                    // then grow it downwards from the chosen start
                    for (int i = 1; i < Math.min(oldLines.size() - y, currentLines.size() - currentIndex); i++) {
                        // Each block starts at the chosen upward start, so its score covers the
                        // upward extension as well, and i stops one line before either list runs
                        // out.
                        Double grownScore = score(currentLines.subList(startX, currentIndex + i + 1),
                                           oldLines.subList(startY, y + i + 1), threshold);
                        if (grownScore != null && grownScore > decay * lineScore) {
                            best = grownScore;
                            endX = currentIndex + i;
                            endY = y + i;
                        }
                    }
                    // The end columns are the last character indexes of the end lines, which is -1
                    // for an empty line, and the seed indexes travel with the match next to the
                    // best score.
                    result.add(new MatchResult(startX, 0, endX, ((String) currentLines.get(endX)).length() - 1,
                            currentIndex, startY, 0, endY, ((String) oldLines.get(endY)).length() - 1, y, best));
                }
            }
        }
        return result;
    }

    private static Double score(List currentLines,
                                          List oldLines,
                                          double threshold) throws IOException {
        InfoMessage tokensA = tokenize(currentLines);
        InfoMessage tokensB = tokenize(oldLines);
        String textA = (String)tokensA.getFirst();
        int lengthA = textA.length();
        String textB = (String)tokensB.getFirst();
        int lengthB = textB.length();
        // The diff runs over single characters of the joined, whitespace-free text rather than
        // over lines.
        DiffSequences sequences =
                new DiffSequences(textA, textB, new DefaultCharComparator());
        DiffComputer computer = new DiffComputer(sequences, new DiffStrategy(sequences));
        List chunks;
        try {
            chunks = computer.computeBlocks();
            (new DiffNormalizer(sequences)).normalize(chunks);
        } catch (DiffException e) {
            // Wrapping DiffException leaves IOException as the only checked failure callers see.
            throw new IOException(e);
        }
        // set bits mark characters that are not part of any changed block
        BitSet unchangedA = new BitSet(lengthA);
        // Every character starts as unchanged, and each changed block then clears its inclusive
        // range, hence the end + 1.
        unchangedA.set(0, lengthA);
        BitSet unchangedB = new BitSet(lengthB);
        unchangedB.set(0, lengthB);
        Iterator it = chunks.iterator();
        while(it.hasNext()) {
            DiffBlock chunk = (DiffBlock)it.next();
            int startA = chunk.getStartA();
            int endA = chunk.getEndA();
            int startB = chunk.getStartB();
            int endB = chunk.getEndB();
            unchangedA.clear(startA, endA + 1);
            unchangedB.clear(startB, endB + 1);
        }
        LineMapping mapping = new LineMapping(chunks, lengthA);
        // With a window size this large, the loop bound is lengthA for any shorter text, so the
        // window spans all of textA from position 0.
        AlignmentWindow windowA = new AlignmentWindow(0, lengthA, lengthB, 1073741823, unchangedA, unchangedB, mapping);
        AlignmentWindow windowB = new AlignmentWindow(0, lengthA, lengthB, 1073741823, unchangedA, unchangedB, mapping);
        // windowSimilarity takes the lower unchanged fraction of the two sides: 8 of 10 characters
        // in A and 6 of 10 in B give 0.6, which passes at the default threshold.
        if (windowSimilarity(windowA) < threshold) {
            return null;
        } else {
            // Character bounds are turned into line indexes by findSpan and then back into offsets
            // of whole lines, so the densities are measured over complete lines.
            int leftA = windowA.getStart();
            int leftB = windowA.getTargetStart();
            int rightA = windowB.getStart() + windowB.getSize() - 1;
            int rightB = windowB.getTargetStart() + windowB.getTargetSize() - 1;
            InfoMessage spanA = findSpan(leftA, rightA, tokensA);
            InfoMessage spanB = findSpan(leftB, rightB, tokensB);
            int startX = (Integer)spanA.getFirst();
            int endX = (Integer)spanA.getSecond();
            int startY = (Integer)spanB.getFirst();
            int endY = (Integer)spanB.getSecond();
            int calcStartA = startOffset(startX, (int[])tokensA.getSecond());
            int calcStartB = startOffset(startY, (int[])tokensB.getSecond());
            int calcEndA = endOffset(endX, (int[])tokensA.getSecond());
            int calcEndB = endOffset(endY, (int[])tokensB.getSecond());
            double weightA = density(calcStartA, calcEndA, unchangedA);
            double weightB = density(calcStartB, calcEndB, unchangedB);
            return Math.min(weightA, weightB);
        }
    }

    /**
     * A pair is covered when both indexes lie inside the inclusive current and old line ranges of
     * some earlier result.
     */
    private static boolean isCovered(int offsetX, int offsetY, List result) {
        Iterator it = result.iterator();
        while(it.hasNext()) {
            MatchResult res = (MatchResult)it.next();
            if (res.getCurrentStartLine() <= offsetX && offsetX <= res.getCurrentEndLine()
                    && res.getOldStartLine() <= offsetY && offsetY <= res.getOldEndLine()) {
                return true;
            }
        }
        return false;
    }

    private static int startOffset(int line, int[] lineEnds) {
        return line == 0 ? 0 : lineEnds[line - 1] + 1;
    }

    private static int endOffset(int line, int[] lineEnds) {
        return lineEnds[line];
    }

    /**
     * Both bounds are inclusive: bits 2..5 with three of them set give 3 / 4 = 0.75.
     */
    private static double density(int start, int end, BitSet bits) {
        int count = 0;
        for(int i = start; i <= end; ++i) {
            count += bits.get(i) ? 1 : 0;
        }
        return (double)count / (double)(end - start + 1);
    }

    private static double windowSimilarity(AlignmentWindow w) {
        int matchCountA = w.getMatchedCount();
        int matchCountB = w.getTargetMatchedCount();
        int a = w.getSize();
        int b = w.getTargetSize();
        // An empty window scores 0, which fails any positive threshold.
        if (a != 0 && b != 0) {
            double ratioA = (double)matchCountA / (double)a;
            double ratioB = (double)matchCountB / (double)b;
            return Math.min(ratioA, ratioB);
        } else {
            return 0.0;
        }
    }

    private static String stripWhitespace(String s) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < s.length(); ++i) {
            char ch = s.charAt(i);
            if (!Character.isWhitespace(ch)) {
                result.append(ch);
            }
        }
        return result.toString();
    }

    // joins the lines without whitespace and records the last character index of each line
    private static InfoMessage tokenize(List lines) {
        StringBuilder sb = new StringBuilder();
        List lineEnds = new ArrayList();
        Iterator it = lines.iterator();
        while(it.hasNext()) {
            String line = (String)it.next();
            sb.append(stripWhitespace(line));
            // An empty line records the same end as the line before it, or -1 when it comes first;
            // for example, "a b", "" and "cd" give the text "abcd" and ends {1, 1, 3}.
            lineEnds.add(sb.length() - 1);
        }
        int[] arrEnds = new int[lineEnds.size()];
        for(int i = 0; i < lineEnds.size(); ++i) {
            arrEnds[i] = (Integer)lineEnds.get(i);
        }
        return new InfoMessage(sb.toString(), arrEnds);
    }

    private static InfoMessage findSpan(int startTok, int endTok, InfoMessage tokenized) {
        int startLine = -1;
        int endLine = -1;
        int[] lines = (int[])tokenized.getSecond();
        for(int i = 0; i < lines.length; ++i) {
            int end = lines[i];
            if (startLine == -1 && end >= startTok) {
                startLine = i;
                endLine = i;
            }
            if (endTok < end) {
                break;
            }
            endLine = i;
        }
        if (startLine == -1) {
            startLine = 0;
            endLine = 0;
        }
        return new InfoMessage(startLine, endLine);
    }
}
