package bravarix;

class PreferencesDialogCloseHandler extends DialogListener {
    final PreferencesDialogLauncher owner;

    PreferencesDialogCloseHandler(PreferencesDialogLauncher owner) {
        this.owner = owner;
    }

    @Override
    public void handleOption(int option) {
        this.owner.openDialog = null;
        super.handleOption(option);
    }

    @Override
    protected void onSettingsApplied() {
        SettingsManager.events.fire("settings.preferences");
    }
}
