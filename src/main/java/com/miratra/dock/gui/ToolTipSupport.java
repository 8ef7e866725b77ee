package com.miratra.dock.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A hover tooltip of a control: on hover the provider is asked with the point and pushes the styled text to
 * show; the popup opens below the point and hides on exit, on a mouse move or on timeout.
 */
public class ToolTipSupport {
	private final Control control;
	private final int maxWidth;
	@Nullable
	private ToolTipProvider provider;
	private int timeout = 5000;
	private int verticalOffset = 20;
	private Point hoverPoint = new Point(0, 0);
	@Nullable
	private Shell popup;
	private final Runnable hideTask = this::hide;

	public ToolTipSupport(@NotNull Control control) {
		this(control, 400);
	}

	public ToolTipSupport(@NotNull Control control, int maxWidth) {
		this.control = control;
		this.maxWidth = maxWidth;
		control.addListener(SWT.MouseHover, event -> {
			hoverPoint = new Point(event.x, event.y);
			if (provider != null) {
				provider.showToolTip(new Point(event.x, event.y));
			}
		});
		control.addListener(SWT.MouseExit, event -> hide());
		control.addListener(SWT.MouseMove, event -> hide());
		control.addListener(SWT.MouseDown, event -> hide());
		control.addListener(SWT.Dispose, event -> hide());
	}

	public void setProvider(@Nullable ToolTipProvider provider) {
		this.provider = provider;
	}

	public void setTooltipProvider(@Nullable ToolTipProvider provider) {
		setProvider(provider);
	}

	/** Hides a shown tooltip after the given time. */
	public void setTimeout(int millis) {
		timeout = millis;
	}

	public void setDelay(int millis) {
		setTimeout(millis);
	}

	/** The distance of the tooltip below the hovered point, e.g. the height of an item. */
	public void setVerticalOffset(int pixels) {
		verticalOffset = pixels;
	}

	/** Shows the content at the hovered point; null or empty content hides the tooltip. */
	public void show(@Nullable StyledTextBuilder content) {
		hide();
		if (content == null || content.length() == 0 || control.isDisposed()) {
			return;
		}
		popup = new Shell(control.getShell(), SWT.TOOL | SWT.ON_TOP | SWT.NO_FOCUS);
		popup.setLayout(new FillLayout());
		final StyledText text = new StyledText(popup, SWT.READ_ONLY | SWT.WRAP | SWT.BORDER);
		text.setBackground(control.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		text.setForeground(control.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		content.applyTo(text);
		final Point preferred = text.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		final Point size = preferred.x > maxWidth ? text.computeSize(maxWidth, SWT.DEFAULT) : preferred;
		popup.setSize(popup.computeSize(size.x, size.y));
		popup.setLocation(control.toDisplay(hoverPoint.x, hoverPoint.y + verticalOffset));
		popup.setVisible(true);
		control.getDisplay().timerExec(timeout, hideTask);
	}

	public void setContent(@Nullable StyledTextBuilder content) {
		show(content);
	}

	private void hide() {
		if (popup != null) {
			popup.dispose();
			popup = null;
			control.getDisplay().timerExec(-1, hideTask);
		}
	}
}
