package com.miratra.dock.gui;

import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;

/** Calls {@link #onTick()} on the UI thread every interval until {@link #stop()} or until the owner is disposed. */
public abstract class RepeatingTimer {
	private final int intervalMillis;
	private final Widget owner;
	private boolean stopped;

	/** With startNow the first tick comes as soon as the UI thread is free, else after one interval. */
	protected RepeatingTimer(int intervalMillis, boolean startNow, @NotNull Widget owner) {
		this.intervalMillis = intervalMillis;
		this.owner = owner;
		if (startNow) {
			owner.getDisplay().asyncExec(this::tick);
		} else {
			schedule();
		}
	}

	protected abstract void onTick();

	public void stop() {
		stopped = true;
	}

	private void schedule() {
		owner.getDisplay().timerExec(intervalMillis, this::tick);
	}

	private void tick() {
		if (stopped || owner.isDisposed()) {
			return;
		}
		onTick();
		if (!stopped) {
			schedule();
		}
	}
}
