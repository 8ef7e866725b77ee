/*
 * Reuses the line-moving logic with direction -1, bound to Alt+Up.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.QStyledText;

final class MoveLinesUpAction extends MoveLinesDownAction {
	static void install(QStyledText text) {
		text.bindKey(SWT.ALT | SWT.ARROW_UP, new MoveLinesUpAction());
	}

	private MoveLinesUpAction() {
		super(-1);
	}
}
