/*
 * Handles the Enter key in a StyledText editor: install binds one instance to SWT.CR, and execute
 * inserts a line break. With smart indent enabled, indentOf copies the leading spaces and tabs of
 * the caret line, or of the nearest non-empty line above it. When nothing is selected,
 * selectIndentation first selects the blanks around the caret so that the insert replaces them.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

final class AutoIndentNewLine extends EditorAction
{
	private final EditingOptions options;

	public static void install(QStyledText text, EditingOptions options)
	{
		if (text == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (options == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		text.bindKey(SWT.CR, new AutoIndentNewLine(options));
	}

	private AutoIndentNewLine(EditingOptions options)
	{
		this.options = options;
	}

	@Override
	protected boolean requiresEditable()
	{
		return true;
	}

	@Override
	protected void execute(StyledText text)
	{
		// Example with smart indent on the line "\t  foo": the inserted text is "\n\t  "; without
		// smart indent it is just a line feed.
		String newline = "\n";

		if (options.isSmartEnterAutoIndent())
		{
			newline = indentOf(text);

			if (text.getSelectionCount() == 0)
				selectIndentation(text);
		}

		// insert replaces the selection, so any selected blanks vanish; the caret then lands right
		// after the inserted text.
		int start = text.getSelection().x;
		text.insert(newline);
		text.setSelection(start + newline.length());
	}

	private String indentOf(StyledText text)
	{
		Point point = null;

		// Only a zero-length line is skipped, so a line of blanks still supplies the indent; if
		// all lines up to the first are empty, no indent is copied.
		if (options.isSmartEnterIgnoreEmptyLines())
		{
			for (int line = TextLines.caretLineIndex(text); line >= 0; line--)
			{
				point = TextLines.lineRange(text, line);
				if (point.y > 0)
					break;
			}
		}
		else
		{
			point = TextLines.currentLineRange(text);
		}

		StringBuilder builder = new StringBuilder(point.y);
		builder.append("\n");
		int end = point.x + point.y;
		for (int offset = point.x; offset < end; offset++)
		{
			char charAt = text.getTextRange(offset, 1).charAt(0);

			if (!TextLines.isIndentChar(charAt))
				break;

			builder.append(charAt);
		}
		return builder.toString();
	}

	private void selectIndentation(StyledText text)
	{
		if (!options.isSmartEnterDeleteWhitespace())
			return;

		Point point = TextLines.currentLineRange(text);
		if (point.y == 0)
			return;

		int caretOffset = text.getCaretOffset();
		int start = caretOffset;
		for (int before = caretOffset - 1; before >= point.x && TextLines.isIndentChar(text.getTextRange(before, 1).charAt(0)); before--)
			start = before;

		int end = caretOffset;
		int lineEnd = point.x + point.y;
		for (int after = caretOffset; after < lineEnd && TextLines.isIndentChar(text.getTextRange(after, 1).charAt(0)); after++)
			end = after + 1;

		text.setSelection(start, end);
	}
}
