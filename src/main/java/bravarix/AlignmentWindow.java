/*
 * Counts the matched positions in a window of a source sequence, then places a window of the same
 * nominal size in a target sequence around where those matched positions map to. The constructor
 * does all the work in one pass, and the getters only report the starts, sizes and match counts it
 * computed.
 */
package bravarix;

import java.util.BitSet;

class AlignmentWindow {
    private final int length;
    private final int tLength;
    private final int windowSize;
    private final BitSet matches;
    private final BitSet targetMatches;
    private final LineMapping weights;
    
    private int start;
    private int size;
    private int matchedCount;
    
    private int tstart;
    private int tsize;
    private int tMatchedCount;

    public AlignmentWindow(int start,
                           int length,
                           int tLength,
                           int windowSize,
                           BitSet matches,
                           BitSet targetMatches,
                           LineMapping weights) {
        this.length = length;
        this.tLength = tLength;
        this.windowSize = windowSize;
        this.matches = matches;
        this.targetMatches = targetMatches;
        this.weights = weights;

        
        this.start = start;
        
        int weightsSum = 0;
        int matchCount = 0;
        // The loop stops at length, so a window near the end is shorter than windowSize, and size
        // records the real number of positions visited.
        for (int i = start, end = Math.min(start + windowSize, length); i < end; i++) {
            matchedCount += matches.get(i) ? 1 : 0;
            if (matches.get(i)) {
                weightsSum += weights.mapLine(i);
                matchCount++;
            }
            size++;
        }
        // A divisor of 1 when nothing matched keeps the average at 0 and avoids dividing by zero;
        // for example, matched positions mapping to 10, 12 and 14 average to 36 / 3 = 12.
        int avgMatchedWeight = weightsSum / (matchCount > 0 ? matchCount : 1);

        // the target window is placed around the mean mapped position of the matched characters
        tstart = Math.max(weights.mapLine(start), avgMatchedWeight - (windowSize / 2));
        // tstart is never before the mapped position of start: with an average of 12, a windowSize
        // of 10 and mapLine(start) = 9, tstart = max(9, 7) = 9, and the loop then clamps the
        // target window to tLength.
        for (int i = tstart, end = Math.min(tstart + windowSize, tLength); i < end; i++) {
            tMatchedCount += targetMatches.get(i) ? 1 : 0;
            tsize++;
        }
    }

    public int getSize() {
        return size;
    }

    public int getMatchedCount() {
        return matchedCount;
    }

    public int getTargetSize() {
        return tsize;
    }

    public int getTargetMatchedCount() {
        return tMatchedCount;
    }

    public int getStart() {
        return start;
    }

    public int getTargetStart() {
        return tstart;
    }
}
