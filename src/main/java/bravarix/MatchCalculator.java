/*
 * Common contract of the matchers that locate a current line within a list of old lines.
 */
package bravarix;

import java.io.IOException;
import java.util.List;

public interface MatchCalculator {
    List calculateMatches(List currentLines, int curLineIndex, List oldLines, FileRevision debugOldPathId, int traceLineStart, int blockIndex) throws IOException;
}
