package bravarix;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/** On disposal of a split editor: disposes its font and removes it from the environment. */
class DisposeHandler implements Listener {
	private final SplitEditorView view;
	private final EditorEnvironment environment;

	DisposeHandler(SplitEditorView view, EditorEnvironment environment) {
		this.view = view;
		this.environment = environment;
	}

	@Override
	public void handleEvent(Event event) {
		if (view.font != null)
			view.font.dispose();
		environment.unregister(view);
	}
}
