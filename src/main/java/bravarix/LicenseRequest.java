/*
 * Background task that asks the license server for an evaluation license for a name and email. It
 * returns a completion that shows the outcome and calls one LicenseActions method when that dialog
 * closes. Each pass of the loop opens a new connection. After an IOException it shows
 * LicenseErrorPage with the pass count, then repeats, switches to registering later or cancels.
 */
package bravarix;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

final class LicenseRequest implements BackgroundTask {
  public LicenseRequest(String name, String email, @NotNull LicenseActions listener, @NotNull ProxySettings proxySettings, @NotNull ConnectionContext httpContext,
                        @NotNull ErrorHandler shell) {
    this.name = name;
    this.email = email;
    this.listener = listener;
    this.proxySettings = proxySettings;
    this.httpContext = httpContext;
    this.shell = shell;
  }

  @Override
  public TaskCompletion run(@NotNull BlameOutput monitor, @NotNull BlameOutput output) {
    monitor.setText(I18n.translate("Requesting license at " + licenseServer));
    int tries = 0;
    do {
      final Holder errorMessage = new Holder();
      monitor.setProgress(0L, 1L);
      try {
        LockWaiter.sleep(1.0);
        final Holder licenseKey = new Holder();
        final Holder result = new Holder();
        URLConnection connection = UrlConnections.open(new URL(requestUrl), new ConnectionTimeouts(20000, 20000), proxySettings, httpContext);
        connection.setDoOutput(true);
        try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
          // The request body is one DataOutputStream.writeUTF record: a two-byte length, then
          // modified UTF-8. It holds the URL-encoded name and email joined by '&', so an '&'
          // inside either value cannot split the pair.
          out.writeUTF(URLEncoder.encode(name, StandardCharsets.UTF_8.name()) + '&' +
                       URLEncoder.encode(email , StandardCharsets.UTF_8.name()));
          try (DataInputStream in = new DataInputStream(connection.getInputStream())) {
            // The reply starts with a boolean. When it is false, a UTF string with the license and
            // a byte follow; otherwise nothing more is read and the email branch below is taken.
            boolean isOk = in.readBoolean();
            if (!isOk) {
              licenseKey.set(in.readUTF());
              result.set(in.readByte());
            }
          }
        }
        final String license = (String) licenseKey.get();
        if (license != null) {
          monitor.setProgress(0L, 1L);
          // The returned lambda runs later with a parent window; closing the license dialog calls
          // goBack.
          return parent -> BrowserDialog.show("License", license,
                        "Alternatively you can manually request a license from " + registerUrl + " and use this license file with Help|Register.",
                        "Open Browser", registerUrl, false, parent).whenClosed((DialogResultHandler) code -> listener.goBack());
        } else {
          monitor.setProgress(1L, 1L);
          LockWaiter.sleep(0.5);
          return parent -> InfoDialog.show("License", "The license file has been sent to you by email.",
                        "Setup will continue now. Once you have received the license, use Help|Register.\n" +
                        "\n" +
                        "If you do not receive the evaluation e-mail in the next 5 minutes, please verify that it was not blocked by your spam filter or bounced by your e-mail server.\n", false, parent)
            .whenClosed((DialogResultHandler) code -> listener.proceed());
        }
      } catch (IOException e) {
        log.warn(e.getMessage(), e);
        errorMessage.set("A problem has occurred while trying to request the license key from " + licenseServer + '.');
      }
      monitor.setProgress(0L, 1L);
      // Reached only after an IOException, since both branches above return. tries is 0 on the
      // first failure, so the dialog leaves out Register Later then.
      int resultCode = new LicenseErrorPage(this, errorMessage, tries).open();
      // 8 = retry, 4 = register later, anything else cancels
      if (resultCode == 8) {
        // The next pass builds a new error holder and a new connection.
        tries++;
      }
      else if (resultCode == 4) {
        return parent -> listener.registerLater();
      }
      else {
        return parent -> listener.cancel();
      }
    } while (true);
  }

  static String getRegisterUrl() {
    return registerUrl;
  }

  private static final Logger log = LoggerFactory.getLogger("bravarix.license");

  /**
   * The server host comes from Settings with a built-in default, and both URLs below are derived
   * from it when the class loads.
   */
  private static final String licenseServer = Settings.getString("license.server", "www.vendor.example");
  private static final String requestUrl = "http://" + licenseServer + "/bravarix/requestLicense";
  private static final String registerUrl = "http://" + licenseServer + "/bravarix/register";

  private final String name;
  private final String email;
  private final LicenseActions listener;
  final ProxySettings proxySettings;
  final ConnectionContext httpContext;
  final ErrorHandler shell;
}
