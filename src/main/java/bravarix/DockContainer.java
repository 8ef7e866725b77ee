/*
 * A CTabFolder of DockTreeItem tabs that forwards close and list-button events to an
 * ItemEventListener and can raise its preferred width.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.events.SelectionListener;
import org.jetbrains.annotations.NotNull;

/** The tab folder of one dock slot. */
public class DockContainer extends CTabFolder {
	/**
	 * Zero until setDefaultWidth is called, which leaves the computed width unchanged.
	 */
	private int defaultWidth;

	public DockContainer(@NotNull Composite parent, boolean noBorder) {
		super(parent, noBorder ? SWT.FLAT : SWT.BORDER);
	}

	/**
	 * Every tab must be a DockTreeItem, or the cast throws.
	 */
	@Override
	public DockTreeItem getSelection() {
		return (DockTreeItem) super.getSelection();
	}

	public void addItemEventListener(@NotNull ItemEventListener listener) {
		addCTabFolder2Listener(new CTabFolder2Adapter() {
			@Override
			public void close(CTabFolderEvent event) {
				// The listener may veto through doit on the wrapper; copying it back is what lets
				// the veto reach the tab folder.
				final ItemEvent itemEvent = new ItemEvent(event.item, event.doit);
				listener.close(itemEvent);
				event.doit = itemEvent.doit;
			}

			@Override
			public void showList(CTabFolderEvent event) {
				final ItemEvent itemEvent = new ItemEvent(event.item, event.doit);
				listener.showList(itemEvent);
				event.doit = itemEvent.doit;
			}
		});
	}

	/** Adds a listener of the tab selection that belongs to one dock item. */
	public void addContainerHandler(@NotNull SelectionListener handler) {
		addSelectionListener(handler);
	}

	/** Sets the width the container asks for at least. */
	public void setDefaultWidth(int defaultWidth) {
		this.defaultWidth = defaultWidth;
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		final Point size = super.computeSize(wHint, hHint, changed);
		// An explicit width hint is kept; only the unconstrained preferred width is raised to
		// defaultWidth.
		if (wHint == SWT.DEFAULT) {
			size.x = Math.max(size.x, defaultWidth);
		}
		return size;
	}

	/**
	 * The empty override lets this SWT widget be subclassed, which checkSubclass would otherwise
	 * reject.
	 */
	@Override
	protected void checkSubclass() {
	}
}
