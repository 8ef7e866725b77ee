package bravarix;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/** Re-runs the layout-dependent updates of a split editor when its container is resized. */
class ContainerResizeListener extends ControlAdapter {
	private final SplitEditorView view;

	ContainerResizeListener(SplitEditorView view) {
		this.view = view;
	}

	@Override
	public void controlResized(ControlEvent event) {
		view.scrollUpdater.update();
		view.paneGroup.layout();
	}
}
