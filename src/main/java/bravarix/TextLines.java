/*
 * Static line helpers for StyledText. Ranges are Points with x as the line's start offset and y as
 * its length without the line delimiter, as returned by getLine.
 */
package bravarix;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

public final class TextLines
{
	/**
	 * The text range of the current line.
	 *
	 * @param text The editor text.
	 * @return The line's range: x=Start offset, y=length.
	 */
	public static Point currentLineRange(StyledText text)
	{
		int lineAtOffset = text.getLineAtOffset(text.getCaretOffset());
		int offsetAtLine = text.getOffsetAtLine(lineAtOffset);
		String line = text.getLine(lineAtOffset);
		return new Point(offsetAtLine, line.length());
	}

	public static Point lineRange(StyledText text, int lineIndex)
	{
		int offsetAtLine = text.getOffsetAtLine(lineIndex);
		String line = text.getLine(lineIndex);
		return new Point(offsetAtLine, line.length());
	}

	public static Point lineRangeAtOffset(StyledText text, int offset)
	{
		return lineRange(text, text.getLineAtOffset(offset));
	}

	public static void selectCurrentLineText(StyledText text)
	{
		Point point = currentLineRange(text);
		// setSelectionRange takes a length, so the line delimiter stays unselected.
		text.setSelectionRange(point.x, point.y);
	}

	public static void selectCurrentLine(StyledText text)
	{
		int lineAtOffset = text.getLineAtOffset(text.getCaretOffset());
		int offsetAtLine = text.getOffsetAtLine(lineAtOffset);
		int charCount;
		// On the last line no next line exists, so the selection runs to the end of the text;
		// otherwise it includes the delimiter up to the next line's start.
		if (lineAtOffset == text.getLineCount() - 1)
			charCount = text.getCharCount();
		else
			charCount = text.getOffsetAtLine(lineAtOffset + 1);

		text.setSelection(offsetAtLine, charCount);
	}

	public static int caretLineIndex(StyledText text)
	{
		return text.getLineAtOffset(text.getCaretOffset());
	}

	public static boolean isIndentChar(char c)
	{
		return c == ' ' || c == '\t';
	}
}
