/*
 * Error dialog shown by LicenseErrorPage after a failed license request. It offers proxy settings,
 * the registration page in a browser, retry, registering later and cancel. Each button closes it
 * with a result code that the retry loop in LicenseRequest interprets.
 */
package bravarix;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

final class LicenseErrorDialog extends ButtonMessageDialog {
  public LicenseErrorDialog(String title, String message, int attempts, @NotNull ErrorHandler shell, String registerUrl, @NotNull ProxySettings proxySettings, @NotNull ConnectionContext httpContext) {
    super(ERROR_STYLE, title, message, "Please make sure that no firewall is blocking the request and try again. If it still fails, please try to manually request a license from " + registerUrl + ".", shell);
    this.proxySettings = proxySettings;
    this.attempts = attempts;
    this.httpContext = httpContext;
    openBrowserAction = new OpenBrowserAction(this, "Open Browser", registerUrl, title, shell);
  }

  @Override
  protected Button createButtons(@NotNull ButtonBar parent, @NotNull ControlBinder scope) {
    addButton(new ProxySettingsAction(this, I18n.translate("Proxy")), ButtonType.AFFIRMATION, parent, scope);
    Button button = addButton(openBrowserAction, ButtonType.AFFIRMATION, parent, scope);
    Button retryButton = addButton("Retry", 8, ButtonType.AFFIRMATION, parent, scope);
    // Register Later appears only from the second attempt on, since the first failure passes
    // attempts as 0.
    if (attempts > 0) {
      addButton("Register Later", 4, ButtonType.AFFIRMATION, parent, scope);
    }
    addButton(I18n.cancelLabel(), -1, ButtonType.CANCEL, parent, null);
    // Retry is the default button while attempts is 0, 1 or 2; from the fourth showing, Open
    // Browser is the default.
    return attempts < 3 ? retryButton : button;
  }

  final ProxySettings proxySettings;

  private final BrowserAction openBrowserAction;
  private final int attempts;
  final ConnectionContext httpContext;
}
