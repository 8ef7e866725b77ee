/*
 * Checks the line helpers of TextLines on a three-line StyledText: the range of the caret's line
 * without its delimiter, and the selection of that line with its delimiter, except on the last
 * line, which has none.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TextLinesTest {
	@Test
	void selectsTheCaretLineWithItsDelimiterExceptOnTheLastLine() {
		final Display display = Display.getDefault();
		final Shell shell = new Shell(display);
		try {
			final StyledText text = new StyledText(shell, SWT.MULTI);
			text.setText("first\n\tsecond\nlast");
			// Offset 8 lies in "\tsecond", which starts at offset 6.
			text.setCaretOffset(8);
			// Start 6 and length 7, without the newline.
			assertEquals(new Point(6, 7), TextLines.currentLineRange(text));
			TextLines.selectCurrentLine(text);
			// Selection 6 to 14 includes the newline after the line.
			assertEquals(new Point(6, 14), text.getSelection());
			text.setCaretOffset(text.getCharCount());
			TextLines.selectCurrentLine(text);
			// The last line, "last", spans 14 to 18 and has no delimiter to include.
			assertEquals(new Point(14, 18), text.getSelection());
		} finally {
			shell.dispose();
		}
	}
}
