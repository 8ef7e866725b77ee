package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Message boxes. They open on the UI thread and block the caller, from any thread, until closed; without an
 * owner window (e.g. at startup) they stand alone.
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
	 * Shows a message box parented to the given shell, else to the owner's; returns the code of the pressed button.
	 */
	static int show(final int icon, @Nullable final Shell parent, @NotNull final String title, @NotNull final String message, @Nullable final String details, @Nullable final ErrorHandler owner) {
		return new BaseDialog(SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM, title, message, parent != null ? () -> parent : owner) {
			@NotNull
			@Override
			protected Control createDialogArea(@NotNull final Composite area) {
				setIcon(area.getDisplay().getSystemImage(icon));
				return ConfirmationDialog.createDetails(area, details);
			}

			@Override
			protected void createButtons(@NotNull final ButtonBar buttonBar) {
				setDefaultButton(buttonBar.addButton(getOkAction(), ButtonType.AFFIRMATION));
			}
		}.open();
	}
}
