/*
 * Turns mouse wheel movement over the scroll wrapper into change navigation in the split view.
 */
package bravarix;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;

class MouseWheelHandler implements MouseWheelListener
{
	final SplitEditorContainer container;

	MouseWheelHandler(SplitEditorContainer container)
	{
		this.container = container;
	}

	@Override
	public void mouseScrolled(MouseEvent event)
	{
		// A negative count steps to the next change and any other count to the previous one; the
		// result of the navigation is ignored.
		container.view.isDiffVisible(event.count < 0);
	}
}
