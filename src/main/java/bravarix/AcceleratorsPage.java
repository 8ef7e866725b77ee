/*
 * Wizard page that shows a crash-report panel, loads it from an AcceleratorsPageHandler once its
 * controls exist, and on finish writes into the shared Preferences. Read-only mode comes from
 * BuildInfo.isPerpetual(). In that mode finish only forces stack-trace sending on; otherwise it
 * saves the panel's values.
 */
package bravarix;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class AcceleratorsPage extends WizardPage {
  final Preferences preferences;
  private final CrashReportPanel editor;
  private final boolean readOnly;

  public AcceleratorsPage(SetupWizard owner, Preferences preferences) {
    super(CrashReportDialog.getCrashTitle(), owner);
    this.preferences = preferences;
    readOnly = BuildInfo.getInstance().isPerpetual();
    editor = new CrashReportPanel("", CrashReportDialog.getFootprintNote(), readOnly);
  }

  @Override
  public String getDescription() {
    return CrashReportDialog.getConsentMessage();
  }

  @Override
  @NotNull
  public Control createControl(@NotNull Composite parent) {
    Control control = editor.createControl(parent);

    editor.load(new AcceleratorsPageHandler(this));
    editor.register(ControlBinder.none());

    return control;
  }

  @Override
  public void finish() {
    // In read-only mode the panel's values are never saved; only the stack-trace flag is set to
    // true.
    if (readOnly)
      preferences.setSendStacktracesBeta(true);
    else
      editor.save(preferences);
    super.finish();
  }
}
