package com.miratra.dock.gui;

import bravarix.ErrorHandler;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The SWT UI thread: {@link #start()} runs the event loop on the thread that made the Display until
 * {@link #shutdown()}; other threads hand work over to it.
 */
public final class UiThread {
	private static final UiThread CONTEXT = new UiThread();
	private static volatile boolean stopped;

	private UiThread() {
	}

	/** Runs the event loop on the calling thread, the one that made the Display, until {@link #shutdown()}. */
	public static void start() {
		checkThread();
		final Display display = Display.getCurrent();
		while (!stopped && !display.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		stopped = false;
	}

	/** Ends the event loop of {@link #start()}; callable from any thread. */
	public static void shutdown() {
		stopped = true;
		final Display display = Display.getDefault();
		if (!display.isDisposed()) {
			display.wake();
		}
	}

	public static void runLater(@NotNull Runnable runnable) {
		Display.getDefault().asyncExec(runnable);
	}

	/** Runs the runnable later on the UI thread, unless the guard is disposed by then. */
	public static void runLater(@NotNull Runnable runnable, @NotNull Disposable guard) {
		runLater(() -> {
			if (!guard.isDisposed()) {
				runnable.run();
			}
		});
	}

	public static void runAsync(@NotNull Runnable runnable, @NotNull Disposable guard) {
		runLater(runnable, guard);
	}

	/** Runs the runnable later on the UI thread, unless the widget is disposed by then. */
	public static void asyncExec(@NotNull Runnable runnable, @Nullable Widget guard) {
		runLater(() -> {
			if (guard == null || !guard.isDisposed()) {
				runnable.run();
			}
		});
	}

	/** Runs the runnable now when called on the UI thread, else later on it. */
	public static void execute(@NotNull Runnable runnable) {
		if (Display.getCurrent() != null) {
			runnable.run();
		} else {
			runLater(runnable);
		}
	}

	/** Runs the runnable on the UI thread and blocks the calling thread until it has run (for modal calls). */
	public static void runAndWait(@NotNull Runnable runnable) {
		Display.getDefault().syncExec(runnable);
	}

	/** Hands the runnable to the UI thread; once the event loop is gone it runs on the calling thread. */
	public static void runLaterOrNow(@NotNull Runnable runnable) {
		final Display display = Display.getDefault();
		if (stopped || display.isDisposed()) {
			runnable.run();
		} else {
			display.asyncExec(runnable);
		}
	}

	/** Throws an IllegalStateException unless called on the UI thread. */
	public static void checkThread() {
		if (Display.getCurrent() == null) {
			throw new IllegalStateException("Not on the UI thread: " + Thread.currentThread().getName());
		}
	}

	public static void checkAccess() {
		checkThread();
	}

	public static void assertUiThread() {
		checkThread();
	}

	public static void assertCurrent() {
		checkThread();
	}

	public static void assertEdt() {
		checkThread();
	}

	public static void beep() {
		Display.getDefault().beep();
	}

	public static UiThread getContext() {
		return CONTEXT;
	}

	/** The owner window of dialogs that have no other one, e.g. at startup. */
	public ErrorHandler getErrorHandler() {
		return GuiUtil.getInstance().getMainWindow();
	}
}
