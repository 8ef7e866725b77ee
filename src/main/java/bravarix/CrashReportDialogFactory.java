/*
 * Runs a CrashReportDialog modally for ensureConsent, holding the build kind and preferences until
 * ModalDialogRunner asks for the dialog through createDialog.
 */
package bravarix;

import com.miratra.dock.gui.GuiUtil;
import org.jetbrains.annotations.NotNull;

final class CrashReportDialogFactory extends ModalDialogRunner {
    final boolean previewBuild;
    final Preferences preferences;

    CrashReportDialogFactory(boolean previewBuild, Preferences preferences) {
        this.previewBuild = previewBuild;
        this.preferences = preferences;
    }

    @Override
    @NotNull
    protected BaseDialog createDialog() {
        // Errors from the dialog are reported through the application's main window.
        ErrorHandler errorHandler = GuiUtil.getInstance().getMainWindow();
        return new CrashReportDialog(previewBuild, preferences, errorHandler);
    }
}
