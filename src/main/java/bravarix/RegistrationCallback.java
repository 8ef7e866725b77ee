package bravarix;

class RegistrationCallback implements RegistrationListener {
  final Runnable action;
  final LicensePage page;

  RegistrationCallback(LicensePage page, Runnable action) {
    this.page = page;
    this.action = action;
  }

  @Override
  public void succeeded() {
    action.run();
  }

  @Override
  public void failed() {
    ((SetupWizard)page.getWizard()).enableInput();
  }

  @Override
  public void completed() {
    action.run();
  }

  @Override
  public void cancelled() {
    ((SetupWizard)page.getWizard()).enableInput();
  }
}
