package bravarix;

import com.miratra.dock.gui.Gui;
import com.miratra.dock.gui.WindowSettingsStore;
import org.jetbrains.annotations.NotNull;

public final class PreferencesDialogLauncher {
    private final String[] dialogArgs;
    private final Application app;
    // non-null while the preferences dialog is open
    UiWindow openDialog;

    public PreferencesDialogLauncher(@NotNull Application app) {
        this.dialogArgs = new String[1];
        this.app = app;
    }

    public void show(@NotNull UiWindow errorHandler) {
        Gui.assertUiThread();
        if (this.openDialog != null) {
            UiWindows.bringToFront(this.openDialog);
        } else {
            this.openDialog = errorHandler;
            SettingsManager session = this.app.getSession();
            WindowSettingsStore appFrame = session.getUiSettings().getWindowSettings();
            PreferencesDialog dialog = new PreferencesDialog(this.dialogArgs, appFrame, this.openDialog);
            dialog.setPreferences(session.getPreferences());
            dialog.setListener(new PreferencesDialogCloseHandler(this));
        }
    }
}
