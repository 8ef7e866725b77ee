package bravarix;

class ProxySettingsAction extends ButtonAction {
  ProxySettingsAction(LicenseErrorDialog owner, String name) {
    super(name);
    this.owner = owner;
  }

  @Override
  protected void execute() {
    (new ProxyDialog(AppContext.getInstance(), owner.proxySettings, owner.httpContext, owner.getShell())).whenClosed((DialogResultHandler) code -> owner.closeWith(8));
  }

  final LicenseErrorDialog owner;
}
