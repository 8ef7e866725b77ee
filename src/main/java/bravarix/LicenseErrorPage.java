/*
 * Runs LicenseErrorDialog modally for one failed attempt, passing it the request's shell, proxy
 * settings, connection context and register URL; LicenseRequest reads the code it returns.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

class LicenseErrorPage extends ModalDialogRunner {
  LicenseErrorPage(LicenseRequest task, Holder errorMessage, int attempt) {
    this.task = task;
    this.errorMessage = errorMessage;
    this.attempt = attempt;
  }

  @NotNull
  @Override
  protected BaseDialog createDialog() {
    return new LicenseErrorDialog("License", (String) errorMessage.get(), attempt, task.shell, LicenseRequest.getRegisterUrl(), task.proxySettings, task.httpContext);
  }

  final Holder errorMessage;
  final int attempt;
  final LicenseRequest task;
}
