/*
 * Bound to Mod1+Shift+U, the action flips the case of the selected text and reselects the changed
 * range. An empty selection first grows to the run of letters and digits around the caret.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

/** Switches the selection, or else the word at the caret, between upper and lower case. */
final class ToggleCaseAction extends EditorAction
{
	static void install(QStyledText text)
	{
		text.bindKey(SWT.MOD1 | SWT.SHIFT | 'u', new ToggleCaseAction());
	}

	@Override
	protected boolean requiresEditable()
	{
		return true;
	}

	@Override
	protected void execute(StyledText text)
	{
		Point range = text.getSelection();
		if (range.x == range.y)
		{
			String content = text.getText();
			// The range grows left and right over letters and digits. With the caret at 5 in "foo
			// barX," it becomes 4..8, which is "barX".
			while (range.x > 0 && Character.isLetterOrDigit(content.charAt(range.x - 1)))
				range.x--;
			while (range.y < content.length() && Character.isLetterOrDigit(content.charAt(range.y)))
				range.y++;
			// A caret between two non-word characters leaves nothing to toggle.
			if (range.x == range.y)
				return;
		}
		String part = text.getTextRange(range.x, range.y - range.x);
		String upper = part.toUpperCase();
		// Text that is already all upper case becomes lower case, and any other mix, such as
		// "barX", becomes upper case.
		text.replaceTextRange(range.x, part.length(), part.equals(upper) ? part.toLowerCase() : upper);
		text.setSelection(range.x, range.y);
	}
}
