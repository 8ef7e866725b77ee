package bravarix;

import org.jetbrains.annotations.NotNull;

class LicenseErrorPage extends ModalDialogRunner {
  LicenseErrorPage(LicenseRequest task, Holder result, int attempt) {
    this.task = task;
    this.result = result;
    this.attempt = attempt;
  }

  @NotNull
  @Override
  protected BaseDialog createDialog() {
    return new LicenseErrorDialog("License", (String) result.get(), attempt, task.shell, LicenseRequest.getRegisterUrl(), task.proxySettings, task.httpContext);
  }

  final Holder result;
  final int attempt;
  final LicenseRequest task;
}
