package bravarix;

import com.miratra.dock.gui.UiThread;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Message boxes. They open on the UI thread and block the caller, from any thread, until closed; without an
 * owner window (e.g. at startup) they get a hidden parent shell.
 */
public final class Dialogs {
	private Dialogs() {
	}

	public static void showError(@NotNull final String title, @NotNull final String message, @Nullable final String details, final boolean flag, @Nullable final ErrorHandler owner) {
		show(SWT.ICON_ERROR, null, title, message, details, owner);
	}

	public static void showWarning(@NotNull final String title, @NotNull final String message, @Nullable final String details, final boolean flag, @Nullable final ErrorHandler owner) {
		show(SWT.ICON_WARNING, null, title, message, details, owner);
	}

	public static void showError(@Nullable final Shell parent, @NotNull final String title, @NotNull final String message, final boolean flag, @Nullable final ErrorHandler owner) {
		show(SWT.ICON_ERROR, parent, title, message, null, owner);
	}

	public static void showInfo(@Nullable final Shell parent, @NotNull final String title, @NotNull final String message, final boolean flag, @Nullable final ErrorHandler owner) {
		show(SWT.ICON_INFORMATION, parent, title, message, null, owner);
	}

	/**
	 * Shows a message box parented to the given shell, else to the owner's; returns the SWT code of the pressed button.
	 */
	static int show(final int icon, @Nullable final Shell parent, @NotNull final String title, @NotNull final String message, @Nullable final String details, @Nullable final ErrorHandler owner) {
		final int[] result = new int[1];
		UiThread.runAndWait(() -> {
			final Shell ownerShell = parent != null ? parent : owner != null ? owner.getShell() : null;
			final Shell shell = ownerShell != null && !ownerShell.isDisposed() ? ownerShell : new Shell(Display.getDefault());
			final MessageBox box = new MessageBox(shell, icon | SWT.OK | SWT.APPLICATION_MODAL);
			box.setText(title);
			box.setMessage(details != null ? message + "\n\n" + details : message);
			result[0] = box.open();
			if (shell != ownerShell) {
				shell.dispose();
			}
		});
		return result[0];
	}
}
