package bravarix;

import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

public class FuzzyMatcher implements MatchCalculator {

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
    public List calculateMatches(List partaLines, int partaOffset, List partbLines,
                                             CommitId2 commitIdPartb, int shiftX, int shiftY) throws IOException {
        List result = new ArrayList<>();
        for (int y = 0; y < partbLines.size(); y++) {
            if (!isCovered(partaOffset, y, result)) {
                Double best1 = score(partaLines.subList(partaOffset, partaOffset + 1),
                        partbLines.subList(y, y + 1), threshold);
                if (best1 != null && !(best1 < threshold)) {
                    Double best = best1;
                    int startX = partaOffset;
                    int startY = y;
                    // grow the match upwards while the score stays close to the single-line score
                    for (int i = 1; i <= Math.min(partaOffset, y); i++) {
                        Double tmp = score(partaLines.subList(partaOffset - i, partaOffset + 1),
                                           partbLines.subList(y - i, y + 1), threshold);
                        if (tmp != null && tmp > decay * best1) {
                            best = tmp;
                            startX = partaOffset - i;
                            startY = y - i;
                        }
                    }
                    int endX = partaOffset;
                    int endY = y;
                    // then grow it downwards from the chosen start
                    for (int i = 1; i < Math.min(partbLines.size() - y, partaLines.size() - partaOffset); i++) {
                        Double tmp = score(partaLines.subList(startX, partaOffset + i + 1),
                                           partbLines.subList(startY, y + i + 1), threshold);
                        if (tmp != null && tmp > decay * best1) {
                            best = tmp;
                            endX = partaOffset + i;
                            endY = y + i;
                        }
                    }
                    result.add(new MatchResult(startX, 0, endX, ((String) partaLines.get(endX)).length() - 1,
                            partaOffset, startY, 0, endY, ((String) partbLines.get(endY)).length() - 1, y, best));
                }
            }
        }
        return result;
    }

    private static Double score(List partaLines,
                                          List partbLines,
                                          double threshold) throws IOException {
        InfoMessage tokA = tokenize(partaLines);
        InfoMessage tokB = tokenize(partbLines);
        String strA = (String)tokA.getFirst();
        int LA = strA.length();
        String strB = (String)tokB.getFirst();
        int LB = strB.length();
        DiffSequences dd =
                new DiffSequences(strA, strB, new DefaultCharComparator());
        DiffComputer ne = new DiffComputer(dd, new DiffStrategy(dd));
        List chunks;
        try {
            chunks = ne.computeBlocks();
            (new DiffNormalizer(dd)).normalize(chunks);
        } catch (DiffException e) {
            throw new IOException(e);
        }
        // set bits mark characters that are not part of any changed block
        BitSet ma = new BitSet(LA);
        ma.set(0, LA);
        BitSet mb = new BitSet(LB);
        mb.set(0, LB);
        Iterator it = chunks.iterator();
        while(it.hasNext()) {
            DiffBlock chunk = (DiffBlock)it.next();
            int startA = chunk.getStartA();
            int endA = chunk.getEndA();
            int startB = chunk.getStartB();
            int endB = chunk.getEndB();
            ma.clear(startA, endA + 1);
            mb.clear(startB, endB + 1);
        }
        LineMapping mapping = new LineMapping(chunks, LA);
        AlignmentWindow wA = new AlignmentWindow(0, LA, LB, 1073741823, ma, mb, mapping);
        AlignmentWindow wB = new AlignmentWindow(0, LA, LB, 1073741823, ma, mb, mapping);
        if (windowSimilarity(wA) < threshold) {
            return null;
        } else {
            int leftA = wA.getStart();
            int leftB = wA.getTargetStart();
            int rightA = wB.getStart() + wB.getSize() - 1;
            int rightB = wB.getTargetStart() + wB.getTargetSize() - 1;
            InfoMessage spanA = findSpan(leftA, rightA, tokA);
            InfoMessage spanB = findSpan(leftB, rightB, tokB);
            int startW = (Integer)spanA.getFirst();
            int endW = (Integer)spanA.getSecond();
            int startY = (Integer)spanB.getFirst();
            int endY = (Integer)spanB.getSecond();
            int calcStartA = startOffset(startW, (int[])tokA.getSecond());
            int calcStartB = startOffset(startY, (int[])tokB.getSecond());
            int calcEndA = endOffset(endW, (int[])tokA.getSecond());
            int calcEndB = endOffset(endY, (int[])tokB.getSecond());
            double weightA = density(calcStartA, calcEndA, ma);
            double weightB = density(calcStartB, calcEndB, mb);
            return Math.min(weightA, weightB);
        }
    }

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
