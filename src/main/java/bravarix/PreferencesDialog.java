/*
 * Modal, resizable preferences window built from five pages. The launcher must call setPreferences
 * before opening, because onOpen and onOk both use the EditSession created there. On open, the
 * pages are filled from the session's copy of the preferences; on OK, they are saved back into
 * that copy and the session is committed. Cancel leaves the session uncommitted. Window size and
 * position are kept under the "preferences" key of the supplied window layout store.
 */
package bravarix;

import com.miratra.dock.gui.DpiScaling;
import com.miratra.dock.gui.WindowSettingsStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class PreferencesDialog extends PagedDialog {
    private final UserInterfacePage generalPage;
    private final BuiltInEditorsPlugin editorsPage;
    private final ProxyPage proxyPage;
    private final UpdateCheckPage updatePage;
    private final CrashReportPanel crashReportPage;

    private EditSession session;

    public PreferencesDialog(@NotNull String[] args, WindowSettingsStore windowLayout, @NotNull ErrorHandler errorHandler) {
        super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE, args, errorHandler);

        setTitle("Preferences");
        setDialogSettings("preferences", windowLayout);

        // Example: a scale factor of 2 gives a width limit of 1000 for the proxy page's exceptions
        // field.
        int maxProxyExceptionsWidth = 500 * DpiScaling.getScaleFactor(getDialogShell());
        this.generalPage = new UserInterfacePage();
        this.editorsPage = new BuiltInEditorsPlugin();
        this.proxyPage = new ProxyPage(Icons.info(), "The proxy is primarily used for the " + ProductTexts.getServicesDescription() + ". It will also be used for Git HTTP(s) connections if no reasonable system proxy configuration seems to be present already (see documentation for details).", maxProxyExceptionsWidth);
        this.updatePage = new UpdateCheckPage(false, false, true, BuildInfo.getInstance().isPerpetual());
        // Builds the same panel the consent dialog uses, but passes the title and the
        // isPerpetual() flag.
        this.crashReportPage = new CrashReportPanel(CrashReportDialog.getCrashTitle(), CrashReportDialog.getFootprintNote(), BuildInfo.getInstance().isPerpetual());
    }

    @Override
    protected void createContents(@NotNull Composite parent) {
        // Passing the general node as parent nests the editors page beneath it; the other pages
        // are top-level.
        PageNode general = addPage(this.generalPage, null, parent);
        addPage(this.editorsPage, general, parent);
        addPage(this.proxyPage, null, parent);
        addPage(this.updatePage, null, parent);
        addPage(this.crashReportPage, null, parent);
    }

    @Override
    protected void onOk() {
        try {
            // Page values go into the session copy, not the live Preferences, so a failed
            // validation leaves the live settings untouched.
            Preferences preferences = (Preferences) this.session.getCopy();
            this.savePages(preferences);
            // Only reached when every page saved without error; an InvalidInputException skips the
            // commit and super.onOk, so the dialog stays open and the user can correct the input.
            this.session.commit();
            // Dropping the session after commit means a later OK cannot commit it a second time.
            this.session = null;
            super.onOk();
        } catch (InvalidInputException ex) {
            ErrorDialogs.show(ex, this.getWindow());
        }

    }

    @Override
    protected void onOpen(@NotNull Shell shell) {
        super.onOpen(shell);
        // Loading happens after the superclass opens the shell, because pages such as the proxy
        // page need the window for their password editor.
        Preferences preferences = (Preferences) this.session.getCopy();
        this.loadPages(preferences);
    }

    public void setPreferences(@NotNull Preferences preferences) {
        // A new session is started for each call, so each dialog edits a fresh copy.
        this.session = preferences.createSession();
    }

    /**
     * Reads from the same copy that savePages later writes to, so values a page does not edit are
     * kept.
     */
    private void loadPages(Preferences preferences) {
        this.generalPage.loadSettings(preferences.getDateFormat(), preferences.getUiSettings());
        this.editorsPage.loadSettings(preferences.getGlobalTextComponentSettings());
        this.proxyPage.load(preferences.getProxy(), new PasswordEditor(preferences.getProxyPassword(), this.getWindow()));
        this.updatePage.load(preferences.getUpdateCheck());
        this.crashReportPage.load(preferences.getSettings());
    }

    /**
     * Runs in page order and stops at the first page that throws; pages already saved only changed
     * the uncommitted copy.
     */
    private void savePages(Preferences preferences) throws InvalidInputException {
        this.generalPage.saveSettings(preferences.getDateFormat(), preferences.getUiSettings());
        this.editorsPage.saveSettings(preferences.getGlobalTextComponentSettings());
        this.proxyPage.save(preferences.getProxy());
        this.updatePage.save(preferences.getUpdateCheck());
        this.crashReportPage.save(preferences.getSettings());
    }
}
