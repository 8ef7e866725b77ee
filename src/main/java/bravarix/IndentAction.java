/*
 * Binds Tab to indent and Shift+Tab to unindent. Within one line, Tab replaces the selection with
 * a tab and Shift+Tab does nothing. Across lines, each touched line gains a leading tab or loses
 * leading indentation; the selection keeps its start while its end follows the edits.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

final class IndentAction extends EditorAction
{
	private final boolean unindent;

	public static void install(QStyledText text)
	{
		if (text == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		text.bindKey(SWT.TAB, new IndentAction(false));
		text.bindKey(SWT.SHIFT | SWT.TAB, new IndentAction(true));
	}

	private IndentAction(boolean unindent)
	{
		this.unindent = unindent;
	}

	@Override
	protected boolean requiresEditable()
	{
		return true;
	}

	@Override
	protected void execute(StyledText text)
	{
		Point selection = text.getSelection();
		int firstLine = text.getLineAtOffset(selection.x);
		int lastLine = text.getLineAtOffset(selection.y);

		int lineOffset;
		if (firstLine == lastLine)
		{
			if (!unindent)
			{
				text.replaceTextRange(selection.x, selection.y - selection.x, "\t");
				text.setSelection(selection.x + 1);
			}
		}
		else
		{
			// A selection ending exactly at the last line's start leaves that line out, since the
			// loop stops before lastLine.
			boolean expandLine = selection.y > text.getOffsetAtLine(lastLine);
			if (expandLine)
				++lastLine;

			// Parking the caret at the old selection end lets the widget shift it with each edit;
			// its moved offset becomes the new selection end.
			text.setSelection(selection.y);
			for (int line = firstLine; line < lastLine; ++line)
			{
				lineOffset = text.getOffsetAtLine(line);
				if (unindent)
				{
					String lineText = text.getLine(line);
					int remove = 0;
					int index = 0;
					// Removes up to getTabs() leading spaces, or one tab when it is the first
					// character. For example, with 4, "  \tx" loses two spaces and "\tx" loses its
					// tab.
					for (int min = Math.min(text.getTabs(), lineText.length()); index < min; ++index)
					{
						char charAt = lineText.charAt(index);
						if (charAt == ' ')
						{
							++remove;
						}
						else
						{
							if (charAt == '\t' && remove == 0)
								++remove;

							break;
						}
					}

					if (remove > 0)
						text.replaceTextRange(lineOffset, remove, "");
				}
				else
				{
					text.replaceTextRange(lineOffset, 0, "\t");
				}
			}
			Point newSelection = text.getSelection();
			text.setSelection(selection.x, newSelection.y);
		}
	}
}
