package bravarix;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class AcceleratorsPage extends WizardPage {
  final Preferences controller;
  private final CrashReportPanel editor;
  private final boolean readOnly;

  public AcceleratorsPage(SetupWizard owner, Preferences controller) {
    super(CrashReportDialog.getCrashTitle(), owner);
    this.controller = controller;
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
    if (readOnly)
      controller.setSendStacktracesBeta(true);
    else
      editor.save(controller);
    super.finish();
  }
}
