/*
 * Gives the consent form its starting values: sending is always reported as enabled, and the
 * machine id comes from the dialog's preferences.
 */
package bravarix;

class CrashReportSettingsAdapter implements CrashReportSettings {
    final CrashReportDialog dialog;

    CrashReportSettingsAdapter(CrashReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean isSendingEnabled() {
        return true;
    }

    @Override
    public String getMachineId() {
        // Calls the lazy getter, so this may generate and keep a new machine id in the
        // preferences.
        return dialog.preferences.getMachineId();
    }
}
