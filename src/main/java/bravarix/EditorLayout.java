/*
 * Lays the panes out in a GridLayout, three columns side by side or one column stacked, with the
 * toolbar and an optional separator spanning all columns. Toolbar and separator are created last
 * and then moved with moveAbove, to the top unless the toolbar belongs at the bottom. Also finds
 * focus anywhere inside the composite and scrolls every StyledText within the panes to one line.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

import com.miratra.dock.gui.LayoutUtil;

/**
 * Builds the split editor composite: left pane, scroll area and right pane side by side (or the panes
 * stacked, without the scroll area), with the toolbar above or below them. create() calls the factory
 * methods in the order left, scroll area, right, toolbar, since the toolbar needs both panes.
 */
public abstract class EditorLayout {
	private final boolean sideBySide;
	private final boolean toolbarAtBottom;
	private final boolean showDivider;
	private final boolean showScrollArea;
	private Composite composite;
	private Control leftPane;
	private Control rightPane;
	private Control scrollArea;

	protected EditorLayout(boolean splitLayout, boolean toolbarAtBottom, boolean horizontalSplit,
			boolean showDivider, boolean useSwipeScroller, DisplaySettings settings) {
		// Panes sit side by side only for a split layout that is not a horizontal split.
		this.sideBySide = splitLayout && !horizontalSplit;
		this.toolbarAtBottom = toolbarAtBottom;
		this.showDivider = showDivider;
		this.showScrollArea = useSwipeScroller;
	}

	protected abstract Control createLeftPane(Composite parent);

	protected abstract Control createRightPane(Composite parent);

	protected abstract Control createToolbar(Composite parent);

	protected abstract Control createScrollArea(Composite parent);

	public void create(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		// Three columns hold left pane, scroll area and right pane in one row; stacked mode gives
		// each control its own row.
		int columns = sideBySide ? 3 : 1;
		GridLayout layout = new GridLayout(columns, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		composite.setLayout(layout);
		leftPane = createLeftPane(composite);
		leftPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		scrollArea = createScrollArea(composite);
		GridData scrollData = new GridData(SWT.FILL, SWT.FILL, false, true);
		scrollData.widthHint = 40;
		// The scroll area is always created, but it is hidden and excluded from the grid when
		// panes are stacked or no swipe scroller is wanted, so it then takes no cell.
		scrollData.exclude = !sideBySide || !showScrollArea;
		scrollArea.setLayoutData(scrollData);
		scrollArea.setVisible(!scrollData.exclude);
		rightPane = createRightPane(composite);
		rightPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		Control toolbar = createToolbar(composite);
		toolbar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, columns, 1));
		Control divider = showDivider ? new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL) : null;
		if (divider != null)
			divider.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, columns, 1));
		if (!toolbarAtBottom) {
			// GridLayout places children in their z-order, so these two moves give toolbar,
			// divider, then the panes.
			toolbar.moveAbove(leftPane);
			if (divider != null)
				divider.moveAbove(leftPane);
		}
		else if (divider != null) {
			// With the toolbar at the bottom the order becomes panes, divider, toolbar.
			divider.moveAbove(toolbar);
		}
	}

	public void setMinimumSize(Point size) {
		LayoutUtil.setMinimumSize(composite, size);
	}

	public Composite getComposite() {
		return composite;
	}

	public Control getScrollWrapper() {
		return scrollArea;
	}

	public boolean isSideBySide() {
		return sideBySide;
	}

	public boolean isDisposed() {
		// Needs create() first; before it the composite is null.
		return composite.isDisposed();
	}

	public boolean isFocused() {
		// Walks up the parent chain from the display's focus control, so focus in any nested
		// descendant counts.
		for (Control focus = composite.getDisplay().getFocusControl(); focus != null; focus = focus.getParent()) {
			if (focus == composite)
				return true;
		}
		return false;
	}

	/** Pane labels have room only when the toolbar is not at the bottom. */
	public boolean isLabelAreaVisible() {
		return !toolbarAtBottom;
	}

	public void scrollToLine(int line) {
		scrollToLine(leftPane, line);
		scrollToLine(rightPane, line);
	}

	private static void scrollToLine(Control control, int line) {
		// Recurses into composites so a StyledText wrapped inside a pane control is found; every
		// text found gets the same top line.
		if (control instanceof StyledText text)
			text.setTopIndex(line);
		else if (control instanceof Composite parent)
			for (Control child : parent.getChildren())
				scrollToLine(child, line);
	}

	/** The listener is told whenever the layout of the container changes its size. */
	public void addLayoutListener(Listener listener) {
		composite.addListener(SWT.Resize, listener);
	}
}
