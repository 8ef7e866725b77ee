/*
 * Runs when the preferences dialog closes: it marks the launcher as having no open dialog, and its
 * invoke step fires the "settings.preferences" change event on SettingsManager.events.
 */
package bravarix;

class PreferencesDialogCloseHandler extends DialogCallback {
    final PreferencesDialogLauncher owner;

    PreferencesDialogCloseHandler(PreferencesDialogLauncher owner) {
        this.owner = owner;
    }

    @Override
    public void handleOption(int option) {
        // Cleared before delegating, so a later show builds a new dialog instead of trying to
        // raise the closed one.
        this.owner.openDialog = null;
        super.handleOption(option);
    }

    @Override
    protected void invoke() {
        SettingsManager.events.fire("settings.preferences");
    }
}
