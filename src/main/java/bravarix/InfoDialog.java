package bravarix;

import com.miratra.dock.gui.UiThread;
import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An information message box that opens later on the UI thread; the handler given to whenClosed runs when it closes.
 */
public final class InfoDialog {
	private DialogResultHandler closeHandler;

	private InfoDialog() {
	}

	@NotNull
	public static InfoDialog show(@NotNull final String title, @NotNull final String message, @Nullable final String details, final boolean flag, @Nullable final ErrorHandler owner) {
		final InfoDialog dialog = new InfoDialog();
		UiThread.runLater(() -> {
			final int code = Dialogs.show(SWT.ICON_INFORMATION, null, title, message, details, owner);
			if (dialog.closeHandler != null) {
				dialog.closeHandler.dialogClosed(code);
			}
		});
		return dialog;
	}

	public void whenClosed(@NotNull final DialogResultHandler handler) {
		closeHandler = handler;
	}
}
