/*
 * Closes the owning error dialog with -1, which cancels, once the browser opens, or with 4,
 * register later, if opening fails.
 */
package bravarix;

class OpenBrowserAction extends BrowserAction {
  OpenBrowserAction(LicenseErrorDialog owner, String name, String url, String reportTitle, ErrorHandler shell) {
    super(name, url, reportTitle, shell);
    this.owner = owner;
  }

  @Override
  protected void perform() {
    owner.closeWith(openBrowser() ? -1 : 4);
  }

  final LicenseErrorDialog owner;
}
