package bravarix;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.Nullable;

/** Moves the other pane's caret to the matching line whenever the caret of the active pane moves. */
final class PaneSynchronizer {
	PaneSynchronizer(SplitEditorView view, EditorPane pane, @Nullable Listener afterSync) {
		pane.getTextWidget().addCaretListener(event -> {
			if (view.getActivePane() != pane)
				return;
			StyledText text = pane.getTextWidget();
			EditorPane other = pane == view.leftPane ? view.rightPane : view.leftPane;
			StyledText otherText = other.getTextWidget();
			int line = PaneLinker.mapLine(pane.getChanges(), text.getLineAtOffset(event.caretOffset));
			otherText.setCaretOffset(otherText.getOffsetAtLine(Math.min(line, otherText.getLineCount() - 1)));
			if (afterSync != null)
				afterSync.handleEvent(null);
		});
	}
}
