/*
 * Recomputes the split view's scrolling each time the scroll wrapper it is attached to is resized.
 */
package bravarix;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ResizeAdapter extends ControlAdapter
{
	final SplitEditorContainer container;

	ResizeAdapter(SplitEditorContainer container)
	{
		super();
		this.container = container;
	}

	public void controlResized(
			ControlEvent controlevent)
	{
		container.view.scrollUpdater.update();
	}
}
