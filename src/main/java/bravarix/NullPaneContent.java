/*
 * Empty scrollable canvas: clear and event handling do nothing, and it asks for a preferred height
 * of zero.
 */
package bravarix;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

class NullPaneContent extends ScrollableCanvas {
	public NullPaneContent(Composite parent) {
		super(parent);
	}

	@Override
	public void clear() {
	}

	@Override
	public int getPreferredHeight() {
		return 0;
	}

	@Override
	protected void onEvent(@NotNull Event event) {
	}
}
