package com.miratra.dock.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** A split pane of two children whose divider position is a ratio, kept when resizing or reorienting. */
public class SplitPane extends SashForm {
	private static final int TOTAL = 10000;
	private double ratio = 0.5;
	private boolean ratioPending;

	public SplitPane(@NotNull Composite parent, int style) {
		super(parent, style);
		// the children come after the ratio: apply it once they are there and the pane is sized
		addListener(SWT.Resize, event -> applyRatio());
	}

	/** Sets the share of the first child. */
	public void setRatio(double firstShare) {
		ratio = firstShare;
		ratioPending = true;
		applyRatio();
	}

	public double getRatio() {
		final int[] weights = getWeights();
		if (weights.length == 2 && weights[0] + weights[1] > 0) {
			ratio = weights[0] / (double) (weights[0] + weights[1]);
		}
		return ratio;
	}

	private void applyRatio() {
		if (ratioPending && getWeights().length == 2) {
			ratioPending = false;
			final int first = (int) Math.round(ratio * TOTAL);
			setWeights(new int[] {first, TOTAL - first});
		}
	}
}
