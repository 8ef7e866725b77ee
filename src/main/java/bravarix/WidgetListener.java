/*
 * SWT listener that refreshes the controller's refreshable on every event it receives, ignoring
 * the event's type and data.
 */
package bravarix;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class WidgetListener
	implements Listener
{

	final LogMenuController controller;

	WidgetListener(final LogMenuController controller)
	{
		this.controller = controller;
	}

	@Override
	public void handleEvent(final Event event)
	{
		controller.refreshable.refresh();
	}
}
