package bravarix;

import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;

public abstract class EditorAction implements QStyledText.Action
{
	protected abstract boolean requiresEditable();

	protected abstract void execute(StyledText text);

	public static void installAll(QStyledText text, EditingOptions options)
	{
		if (text == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (options == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		CompleteWordAction.install(text);
		HomeKeyAction.install(text, options);
		DeleteLineAction.install(text);
		DuplicateLineAction.install(text);
		MoveLinesUpAction.install(text);
		MoveLinesDownAction.install(text);
		AutoIndentNewLine.install(text, options);
		IndentAction.install(text);
		SelectLineAction.install(text);
		BackspaceAction.install(text, options);
		ToggleCaseAction.install(text);
	}

	@Override
	public final boolean run(StyledText text, Event event)
	{
		if (requiresEditable() && !text.getEditable())
			return false;

		execute(text);
		return true;
	}

	/**
	 * First and last line (x, y) the selection touches; a selection that ends at a line start
	 * does not include that line.
	 */
	static Point selectedLines(StyledText text)
	{
		Point selection = text.getSelection();
		int first = text.getLineAtOffset(selection.x);
		int last = text.getLineAtOffset(selection.y);
		if (last > first && text.getOffsetAtLine(last) == selection.y)
			--last;
		return new Point(first, last);
	}

	/** Offset just after the line's delimiter, or the end of the text for the last line. */
	static int lineEndWithDelimiter(StyledText text, int line)
	{
		return line + 1 < text.getLineCount() ? text.getOffsetAtLine(line + 1) : text.getCharCount();
	}
}
