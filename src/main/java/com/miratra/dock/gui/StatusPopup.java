package com.miratra.dock.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import bravarix.StatusStyle;

/** A short message shown in a small window at the bottom of a control, closing itself after a while. */
public class StatusPopup {
	private static final int SHOW_MILLIS = 2000;
	private Shell shell;

	public StatusPopup() {
	}

	public boolean isShowing() {
		return shell != null && !shell.isDisposed();
	}

	/**
	 * @param kind 1 for a success, -1 for a failure (shown in red)
	 * @param sticky whether the popup stays until it is clicked
	 */
	public void show(String message, int kind, boolean sticky, Control anchor, StatusStyle style) {
		shell = new Shell(anchor.getShell(), SWT.TOOL | SWT.ON_TOP | SWT.NO_FOCUS);
		shell.setLayout(new FillLayout());
		Label label = new Label(shell, SWT.NONE);
		label.setText(message);
		if (kind < 0) {
			label.setForeground(anchor.getDisplay().getSystemColor(SWT.COLOR_DARK_RED));
		}
		Shell popup = shell;
		label.addListener(SWT.MouseDown, event -> popup.dispose());
		shell.pack();
		Point size = anchor.getSize();
		shell.setLocation(anchor.toDisplay(0, Math.max(0, size.y - shell.getSize().y)));
		shell.setVisible(true);
		if (!sticky) {
			anchor.getDisplay().timerExec(SHOW_MILLIS, () -> {
				if (!popup.isDisposed()) {
					popup.dispose();
				}
			});
		}
	}
}
