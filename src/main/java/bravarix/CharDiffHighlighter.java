/*
 * Computes character-level highlight ranges between a block of new lines and a block of old lines.
 * Each side's mapped line range is joined into one string with a newline per line, and the start
 * offset of each line is recorded; the character diff of the two strings is then mapped back to
 * column ranges on each line's LineHighlight. Each highlight list must match its line list index
 * for index.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

class CharDiffHighlighter {

    /**
     * Clears the highlight ranges of both line lists, where present.
     */
    public static void clearHighlights(@Nullable final List newHighlights,
                                       @Nullable final List oldHighlights)
    {

        if (newHighlights != null) {
            resetHighlights(newHighlights);
        }
        if (oldHighlights != null) {
            resetHighlights(oldHighlights);
        }
    }

    public static void highlightDiff(final Mapping mapping,
                                     final List newLines,
                                     final List newHighlights,
                                     final List oldLines,
                                     final List oldHighlights,
                                     final boolean ignoreEmptyLines) {
        Assertions.check(oldLines.size() == oldHighlights.size());
        Assertions.check(newLines.size() == newHighlights.size());

        // Clear existing highlights
        resetHighlights(newHighlights);
        resetHighlights(oldHighlights);

        final TextBlock changedBlock = buildTextBlock(newLines, mapping.getFrom());
        final TextBlock sourceBlock = buildTextBlock(oldLines, mapping.getTo());

        // Each line adds at least a newline, so a text is empty only when its range covers no
        // lines; then every highlight is left with null ranges.
        if (StringUtils.isEmpty(changedBlock.text) || StringUtils.isEmpty(sourceBlock.text)) {
            return;
        }

        // Only lines inside the blocks get empty lists, so lines outside keep null ranges;
        // applyRanges relies on these lists being non-null.
        resetRanges(newHighlights, changedBlock);
        resetRanges(oldHighlights, sourceBlock);

        List<DiffBlock> diffBlocks;

        try {
            diffBlocks = DiffAlgorithm.diff(changedBlock.text, sourceBlock.text, BlameOutput.DEFAULT);
        } catch (CancelledException ex) {
            throw new ActionException(ex);
        }

        applyRanges(newHighlights, diffBlocks, changedBlock, true);
        applyRanges(oldHighlights, diffBlocks, sourceBlock, false);
    }

    private static void resetHighlights(List highlights)  {
        for (LineHighlight highlight: (List<LineHighlight>) highlights) {
            highlight.setRanges(null);
        }
    }

    private static void resetRanges(List highlights,
                                    TextBlock block) {

        for (int line = block.start; line < (block.start + block.lineCount); line++) {
            ((LineHighlight)highlights.get(line)).setRanges(new ArrayList<HighlightRange>());
        }
    }

    private static TextBlock buildTextBlock(List lines,
                                            FileRange range) {

        StringBuilder sb = new StringBuilder();
        List<Integer> lineOffsets = new ArrayList<>();
        final int startLine = range.getStart();

        for (int line = range.getStart(); line <= range.getEnd(); line++) {
            lineOffsets.add(sb.length());
            sb.append((String) lines.get(line));
            sb.append("\n");
        }

        // A closing offset one past the last newline lets a position at the very end resolve to a
        // line. For lines "ab" and "c" the offsets are [0, 3, 5].
        lineOffsets.add(sb.length());
        return new TextBlock(lines, sb.toString(), startLine, range.getEnd() - range.getStart() + 1, lineOffsets);
    }

    private static void applyRanges(final List highlights,
                                    final List<DiffBlock> diffBlocks,
                                    final TextBlock block,
                                    final boolean applyToNewFile) {

        for (DiffBlock diffBlock : diffBlocks) {
            // The new side reads the A offsets and the old side the B offsets, matching the order
            // of the texts passed to the diff.
            int startOffset = (applyToNewFile ? diffBlock.getStartA() : diffBlock.getStartB());
            int endOffset = (applyToNewFile ? diffBlock.getEndA() : diffBlock.getEndB());
            int startLine = Collections.binarySearch(block.lineOffsets, startOffset);

            if (startLine < 0) {
                // With offsets [0, 3, 5], offset 4 is absent and binarySearch returns -3; -(-3 +
                // 1) - 1 = 1, the line that contains the offset. An exact hit keeps its own index.
                startLine = -(startLine + 1) - 1;
            }
            // A start at the closing offset resolves to lineCount, past the last line, and the
            // block is skipped; with offsets [0, 3, 5] and two lines, offset 5 gives index 2.
            if (startLine >= block.lineCount) {
                continue;
            }

            int endLine = Collections.binarySearch(block.lineOffsets, endOffset);

            if (endLine < 0) {
                endLine = -(endLine + 1) - 1;
            }

            // A column is the offset minus its line's start offset, e.g. offset 4 on a line
            // starting at 3 is column 1.
            final int startColumn = startOffset - (Integer) block.lineOffsets.get(startLine);
            final int endColumn = (endLine < startLine) ? (startColumn - 1) :  (endOffset - (Integer) block.lineOffsets.get(endLine));

            // A block that spans lines highlights the rest of its first line, all middle lines and
            // the last line up to endColumn; lengths come from the line strings, so the joining
            // newline is never covered.
            if (startLine >= endLine) {
                Assertions.notNull(((LineHighlight)highlights.get(block.start + startLine)).getRanges()).add(new HighlightRange(startColumn, endColumn));
            } else {
                Assertions.notNull(((LineHighlight)highlights.get(block.start + startLine)).getRanges()).add(new HighlightRange(startColumn, ((String) block.lines.get(block.start + startLine)).length()));

                for (int line = startLine + 1; line < endLine; line++) {
                    Assertions.notNull(((LineHighlight)highlights.get(block.start + line)).getRanges()).add(new HighlightRange(0, ((String) block.lines.get(block.start + line)).length()));
                }

                Assertions.notNull(((LineHighlight)highlights.get(block.start + endLine)).getRanges()).add(new HighlightRange(0, endColumn));
            }
        }
    }
}
