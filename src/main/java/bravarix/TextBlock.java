/*
 * Plain holder for a block of lines, a text string, a start index, a line count and line offsets;
 * it checks nothing about how these agree.
 */
package bravarix;

import java.util.List;

class TextBlock {
    final List lines;
    final String text;
    final int start;
    final int lineCount;
    final List lineOffsets;

    public TextBlock(final List lines,
                     final String text,
                     final int start,
                     final int lineCount,
                     final List lineOffsets) {
        this.lines = lines;
        this.text = text;
        this.start = start;
        this.lineCount = lineCount;
        this.lineOffsets = lineOffsets;
    }
}
