/*
 * Sends a single HTTP request to an address read from settings, with variables in the address
 * replaced first. create reads the address and the method, which is GET or POST; a missing address
 * or an unknown method gives an instance whose ping does nothing. ping fills in the variables,
 * sends the request and reads the response to the end before disconnecting. Failures are logged as
 * warnings and never thrown.
 */
package bravarix;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;

import org.jetbrains.annotations.NotNull;

public class ServerPing {

  private static final Logger LOG = LoggerFactory.getLogger("bravarix.license.serverPing");

  @NotNull
  public static ServerPing create() {
    final String url = Settings.get("license.serverPing.url");
    if (url == null) {
      return new ServerPing(false, null);
    }
    final String method = Settings.getString("license.serverPing.method", "get");
    final boolean post;
    // The method match ignores case, so "POST" and "Get" are both accepted. Any other word
    // disables pinging after logging an error.
    if ("post".equalsIgnoreCase(method)) {
      post = true;
    } else if ("get".equalsIgnoreCase(method)) {
      post = false;
    } else {
      LOG.error("Invalid method '" + method + "'");
      return new ServerPing(false, null);
    }
    return new ServerPing(post, url);
  }

  private final boolean post;
  private final String url;

  private ServerPing(final boolean post, final String url) {
    this.post = post;
    this.url = url;
  }

  public void ping(final @NotNull ProxySettings proxySettings, final @NotNull ConnectionContext authSettings) {
    if (this.url == null) {
      return;
    }
    try {
      // Each variable name found in the address is replaced by the value this lambda returns. Only
      // the first element of the split result is used as the final address.
      final String string = (String) VariableExpander.splitCommandLine(this.url, given -> {
        final String s = (String) given;
        final String value;
        if ("email".equals(s)) {
          value = Licensing.getEmail();
        } else if (s.startsWith("prop.")) {
          value = StringUtils.nullToEmpty(System.getProperty(s.substring("prop.".length())));
        } else if (s.startsWith("env.")) {
          value = StringUtils.nullToEmpty(System.getenv(s.substring("env.".length())));
        } else {
          // Unknown variable names become "?" rather than failing the ping.
          value = "?";
        }
        try {
          // Each value is URL-encoded so characters like spaces or '&' in an email or environment
          // value don't break the address.
          return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
          LOG.warn(e.getMessage());
          return value;
        }
      }, null).get(0);
      LOG.debug("Pinging '" + string + "'");
      final HttpURLConnection http;
      if (this.post) {
        final String query = new URL(string).getQuery();
        http = (HttpURLConnection)UrlConnections.open(new URL(string.substring(0, string.length() - query.length() - 1)), proxySettings, authSettings);
        http.setDoOutput(true);

        // Write POST data
        final OutputStream out = http.getOutputStream();
        FileUtils.copy(new ByteArrayInputStream(query.getBytes(StandardCharsets.UTF_8)), out);
        out.flush();
      } else {
        http = (HttpURLConnection)UrlConnections.open(new URL(string), proxySettings, authSettings);
      }
      // The response is read fully and thrown away. Only the request matters, and reading to the
      // end completes the exchange before disconnecting.
      FileUtils.copy(http.getInputStream(), NullOutputStream.INSTANCE);
      http.disconnect();
    } catch (ParseException | IOException ex) {
      LOG.warn(ex.getMessage(), ex);
    }
  }
}
