/*
 * Asks the user whether crash footprints may be sent. ensureConsent decides from Preferences
 * whether asking is needed, and if so runs the dialog modally through CrashReportDialogFactory.
 * The dialog shows a CrashReportPanel filled through CrashReportSettingsAdapter. On OK it writes
 * the result back into the same Preferences object. When isPerpetual() is true, the build is
 * treated as a preview build and sending is required.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class CrashReportDialog extends BaseDialog {
    private final CrashReportPanel consentForm;
    /**
     * Decides both whether unchecking the send box raises an error and whether OK sets the beta
     * flag or saves the form.
     */
    private final boolean previewBuild;
    final Preferences preferences;

    public static String getCrashTitle() {
        return "Crash Reporting";
    }

    public static String getFootprintNote() {
        return "A sample 'crash footprint' can be found in the " +
                "[http://docs.example/doc/display/DG/Bug+Reports#crash-footprints documentation].";
    }

    public static String getConsentMessage() {
        return "Please help to improve BravaRix's quality by automatically sending " +
                "'crash footprints' which do not contain any sensitive information. " +
                "You can change this option later in the preferences.";
    }

    /**
     * Returns true if the crash reporting choice has already been made,
     * otherwise shows the dialog and returns its result.
     */
    public static boolean ensureConsent(Preferences preferences) {
        // A preview build counts as already consented only when the beta flag is set. Any other
        // build counts as decided once sendStacktraces holds any stored value, even false.
        boolean preview = BuildInfo.getInstance().isPerpetual();
        if (preview) {
            if (preferences.isSendStacktracesBeta()) {
                return true;
            }
        } else {
            if (!preferences.isSendStacktracesUnset()) {
                return true;
            }
        }
        // Reached only when no decision applies; the method returns whatever running the modal
        // dialog reports.
        CrashReportDialogFactory factory = new CrashReportDialogFactory(preview, preferences);
        return factory.run();
    }

    CrashReportDialog(boolean previewBuild, Preferences preferences, ErrorHandler errorHandler) {
        super(SWT.DIALOG_TRIM, getCrashTitle(), getConsentMessage(), errorHandler);
        this.previewBuild = previewBuild;
        this.preferences = preferences;

        // The empty first argument and false last argument differ from the Preferences page, which
        // passes the crash title and the isPerpetual() flag.
        consentForm = new CrashReportPanel("", getFootprintNote(), false);

        setIcon(Icons.info());
        // Renames the cancel action, because declining here is presented as leaving the
        // application rather than as closing a dialog.
        getCancelAction().setName("Exit");
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull Composite parent) {
        Control result = consentForm.createControl(parent);
        // The adapter reports sending as enabled, so the form is loaded with that value, together
        // with the stored machine id.
        consentForm.load(new CrashReportSettingsAdapter(this));
        consentForm.configure(PageContext.getDefault());
        if (previewBuild) {
            final CheckBox checkbox = consentForm.getSendCheckBox();
            checkbox.addChangeListener(e -> {
                // Setting the message to null clears it, so the error shows only while the box is
                // unchecked.
                setErrorMessage(checkbox.isSelected() ? null : "Sending 'crash footprints' is required for preview builds, because their main purposes is to get as much as possible bugs reported and fixed before release.");
            });
        }
        return result;
    }

    @Override
    protected void okPressed() {
        // A preview build records only the beta flag and leaves the form's values unsaved; other
        // builds copy the form's choice into the preferences.
        if (previewBuild) {
            preferences.setSendStacktracesBeta(true);
        } else {
            consentForm.save(preferences);
        }

        // Runs after the preferences are updated, so a caller that rereads them after the dialog
        // closes sees the new choice.
        super.okPressed();
    }
}
