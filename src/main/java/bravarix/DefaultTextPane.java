package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.widgets.Composite;

/** The standard text pane of a split-editor pane: a QStyledText with the editor key actions. */
final class DefaultTextPane implements TextPane {
	private final QStyledText text;

	DefaultTextPane(Composite parent, EditorPane owner) {
		text = new QStyledText(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		EditorAction.installAll(text, owner.options);
	}

	@Override
	public QStyledText getTextWidget() {
		return text;
	}
}
