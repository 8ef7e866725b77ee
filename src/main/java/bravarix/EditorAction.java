package bravarix;

import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;

public abstract class EditorAction implements QStyledText.Action
{
	protected abstract boolean requiresEditable();

	protected abstract void execute(StyledText text);

	public static void installAll(QStyledText text, EditorOptions options)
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
	public final boolean a(StyledText text, Event event)
	{
		if (requiresEditable() && !text.getEditable())
			return false;

		execute(text);
		return true;
	}
}
