package bravarix;

import java.util.List;

class LineMapping {
    private final int[] lineMap;

    public LineMapping(List<DiffBlock> regions, int lineCount) {
        lineMap = new int[lineCount];
        int first = 0;
        int second = 0;
        for (DiffBlock region : regions) {
            int firstStart = region.getFirstStart();
            int firstEnd = region.getFirstEnd();
            int secondStart = region.getSecondStart();
            int secondEnd = region.getSecondEnd();
            while (first < firstStart) {
                Assertions.check(second < secondStart);
                lineMap[first++] = second++;
            }
            Assertions.check(second >= secondStart);
            for (int current = firstStart; current <= firstEnd; current++) {
                double factor = firstEnd > firstStart ? (double) (current - firstStart) / (firstEnd - firstStart) : 0.0;
                lineMap[current] = Math.max(0, Math.min(secondEnd, secondStart + (int) Math.rint((factor) * (secondEnd - secondStart))));
            }
            first = firstEnd + 1;
            second = secondEnd + 1;
        }
        while (first < lineMap.length) {
            lineMap[first++] = second++;
        }
        for (int i = 1;i < lineMap.length;i++) {
            Assertions.check(lineMap[i - 1] <= lineMap[i]);
        }
    }

    public int mapLine(int firstLineIndex) {
        return lineMap[firstLineIndex];
    }
}
