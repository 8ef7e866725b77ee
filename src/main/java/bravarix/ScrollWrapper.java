package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/** The area between the two diff panes: shows the change connectors and scrolls both panes. */
public class ScrollWrapper extends Canvas {
	final DisplaySettings settings;

	public ScrollWrapper(DisplaySettings settings, Composite parent) {
		super(parent, SWT.V_SCROLL | SWT.DOUBLE_BUFFERED);
		this.settings = settings;
	}

	public void addScrollListener(ScrollWrapperListener listener) {
		getVerticalBar().addListener(SWT.Selection, listener);
	}
}
