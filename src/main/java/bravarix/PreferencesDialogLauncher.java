/*
 * Keeps at most one preferences dialog open. show either raises the existing window or builds a
 * new dialog from the application's SettingsManager. PreferencesDialogCloseHandler clears
 * openDialog when the dialog closes, so the next call creates a fresh one.
 */
package bravarix;

import com.miratra.dock.gui.GuiUtil;
import com.miratra.dock.gui.WindowSettingsStore;
import org.jetbrains.annotations.NotNull;

public final class PreferencesDialogLauncher {
    /**
     * One array is reused for every dialog this launcher creates.
     */
    private final String[] dialogArgs;
    private final Application app;
    // non-null while the preferences dialog is open
    ErrorHandler openDialog;

    public PreferencesDialogLauncher(@NotNull Application app) {
        this.dialogArgs = new String[1];
        this.app = app;
    }

    public void show(@NotNull ErrorHandler errorHandler) {
        // openDialog is a plain field with no locking, so it must only be read and written on the
        // UI thread.
        GuiUtil.assertUiThread();
        if (this.openDialog != null) {
            UiWindows.bringToFront(this.openDialog);
        } else {
            SettingsManager session = this.app.getSession();
            WindowSettingsStore windowLayout = session.getUiSettings().getWindowLayout();
            PreferencesDialog dialog = new PreferencesDialog(this.dialogArgs, windowLayout, errorHandler);
            // Recorded before open, so a second call made while the dialog is opening finds it and
            // raises it instead.
            this.openDialog = dialog;
            dialog.setPreferences(session.getPreferences());
            dialog.open(new PreferencesDialogCloseHandler(this));
        }
    }
}
