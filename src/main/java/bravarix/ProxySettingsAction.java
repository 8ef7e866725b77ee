/*
 * Opens the proxy dialog on the owner's settings; whatever that dialog returns, the owner closes
 * with 8, so the license request retries.
 */
package bravarix;

class ProxySettingsAction extends Action {
  ProxySettingsAction(LicenseErrorDialog owner, String name) {
    super(name);
    this.owner = owner;
  }

  @Override
  protected void perform() {
    (new ProxyDialog(Application.getInstance(), owner.proxySettings, owner.httpContext, owner.getShell())).whenClosed(code -> owner.closeWith(8));
  }

  final LicenseErrorDialog owner;
}
