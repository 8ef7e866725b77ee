/*
 * Builds a non-decreasing table from first-side line indices to second-side indices out of ordered
 * DiffBlocks. Lines between blocks advance one-to-one on both sides. Lines inside a block are
 * spread over the block's second range by map. mapLine then just reads the table.
 */
package bravarix;

import java.util.List;

class LineMapping {
    private final int[] lineMap;

    public LineMapping(List<DiffBlock> regions, int lineCount) {
        lineMap = new int[lineCount];
        int first = 0;
        int second = 0;
        for (DiffBlock region : regions) {
            int firstStart = region.getStartA();
            int firstEnd = region.getEndA();
            int secondStart = region.getStartB();
            int secondEnd = region.getEndB();
            // The gap before a block maps one-to-one; the check expects the second side's gap to
            // be at least as long.
            while (first < firstStart) {
                Assertions.check(second < secondStart);
                lineMap[first++] = second++;
            }
            Assertions.check(second >= secondStart);
            for (int current = firstStart; current <= firstEnd; current++) {
                lineMap[current] = map(firstStart, firstEnd, current, secondStart, secondEnd);
            }
            // Block ends are inclusive, so scanning resumes just past them.
            first = firstEnd + 1;
            second = secondEnd + 1;
        }
        // Lines after the last block continue one-to-one from the second side's position.
        while (first < lineMap.length) {
            lineMap[first++] = second++;
        }
        for (int i = 1;i < lineMap.length;i++) {
            Assertions.check(lineMap[i - 1] <= lineMap[i]);
        }
    }

    /**
     * Maps a line of the first block proportionally onto the second block, clamped to [0, secondEnd].
     */
    public static int map(int firstStart, int firstEnd, int current, int secondStart, int secondEnd) {
        // Example: first block 10..14, current 12, second block 20..22 gives factor 0.5 and 20 +
        // rint(0.5*2) = 21. A one-line first block gives factor 0 and maps to secondStart.
        double factor = firstEnd > firstStart ? (double) (current - firstStart) / (firstEnd - firstStart) : 0.0;
        return Math.max(0, Math.min(secondEnd, secondStart + (int) Math.rint((factor) * (secondEnd - secondStart))));
    }

    public int mapLine(int firstLineIndex) {
        return lineMap[firstLineIndex];
    }
}
