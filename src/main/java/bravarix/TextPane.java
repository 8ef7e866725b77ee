package bravarix;

import org.eclipse.swt.custom.QStyledText;

/** The text widget part of a split-editor pane. */
public interface TextPane {
	QStyledText getTextWidget();
}
