/*
 * Completion handler for the license request. Proceeding or registering later runs the wizard's
 * next step; going back or cancelling only re-enables the SetupWizard's input.
 */
package bravarix;

class RegistrationCallback implements LicenseActions {
  final Runnable action;
  final LicensePage page;

  RegistrationCallback(LicensePage page, Runnable action) {
    this.page = page;
    this.action = action;
  }

  @Override
  public void proceed() {
    action.run();
  }

  @Override
  public void goBack() {
    ((SetupWizard)page.getWizard()).enableInput();
  }

  @Override
  public void registerLater() {
    action.run();
  }

  @Override
  public void cancel() {
    ((SetupWizard)page.getWizard()).enableInput();
  }
}
