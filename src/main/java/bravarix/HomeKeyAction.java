/*
 * Bound to the Home key; the editing options decide between document start, line start and first
 * non-blank character.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

/** Smart Home: first to the line's first non-blank character, then to the line start. */
final class HomeKeyAction extends EditorAction {
	private final EditingOptions options;

	static void install(QStyledText text, EditingOptions options) {
		text.bindKey(SWT.HOME, new HomeKeyAction(options));
	}

	private HomeKeyAction(EditingOptions options) {
		this.options = options;
	}

	@Override
	protected boolean requiresEditable() {
		// Only moves the caret, so it also works in read-only editors.
		return false;
	}

	@Override
	protected void execute(StyledText text) {
		// With the option off, Home jumps to the start of the document.
		if (!options.isHomeEndToLineNotDocument()) {
			text.setSelection(0);
			return;
		}
		Point line = TextLines.currentLineRange(text);
		int firstNonBlank = line.x;
		// Stops at the line end, so a blank line yields its end offset.
		while (firstNonBlank < line.x + line.y && TextLines.isIndentChar(text.getTextRange(firstNonBlank, 1).charAt(0)))
			++firstNonBlank;
		// A second press toggles back; e.g. for "  foo" starting at offset 100 with the caret at
		// 105, Home goes to 102, then to 100.
		boolean toFirstNonBlank = options.isSmartHome() && text.getCaretOffset() != firstNonBlank;
		text.setSelection(toFirstNonBlank ? firstNonBlank : line.x);
	}
}
