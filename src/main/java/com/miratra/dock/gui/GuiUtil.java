package com.miratra.dock.gui;

import bravarix.AbstractFrame;
import bravarix.ErrorHandler;

import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** SWT helpers bound to the current Display. */
public final class GuiUtil {
	private static final GuiUtil INSTANCE = new GuiUtil();

	/** Makes the owner window (ErrorHandler) of the dialogs of a view. */
	public interface ErrorHandlerFactory {
		ErrorHandler create(Object view);
	}

	private GuiUtil() {
	}

	public static GuiUtil getInstance() {
		return INSTANCE;
	}

	/** The main window: the active shell, else the first shell of the display, else none. */
	public ErrorHandler getMainWindow() {
		return () -> {
			final Display display = Display.getDefault();
			final Shell active = display.getActiveShell();
			if (active != null) {
				return active;
			}
			final Shell[] shells = display.getShells();
			return shells.length > 0 ? shells[0] : null;
		};
	}

	/** A frame's dialogs are owned by its shell, not by whichever shell is active (e.g. a notification popup). */
	public static ErrorHandlerFactory getErrorHandlerFactory() {
		return view -> view instanceof AbstractFrame ? ((AbstractFrame) view)::getShell : INSTANCE.getMainWindow();
	}

	public static UiResources getTheme() {
		return UiResources.getInstance();
	}

	public static Cursor getCursor(int swtCursor) {
		return getSystemCursor(swtCursor);
	}

	public static Cursor getSystemCursor(int swtCursor) {
		return Display.getDefault().getSystemCursor(swtCursor);
	}

	public static void beep() {
		UiThread.beep();
	}

	public static void assertUiThread() {
		UiThread.assertUiThread();
	}

	public static void timerExec(int millis, @NotNull Runnable runnable) {
		Display.getDefault().timerExec(millis, runnable);
	}

	public static Composite createComposite(@NotNull Composite parent) {
		return WidgetFactory.createComposite(parent);
	}
}
