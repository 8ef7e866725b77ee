/*
 * Opens a URL connection through the proxy the settings choose for that URL, adds a proxy login
 * for HTTP connections when a proxy user is set, and applies timeouts. The three-argument form
 * uses 30000/30000 defaults.
 */
package bravarix;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/** Opens URL connections through the configured proxy, with timeouts. */
public final class UrlConnections {
	private static final ConnectionTimeouts DEFAULT_TIMEOUTS = new ConnectionTimeouts(30000, 30000);

	private UrlConnections() {
	}

	@NotNull
	public static URLConnection open(@NotNull URL url, @NotNull ConnectionTimeouts timeouts, @NotNull ProxySettings proxy, @NotNull ConnectionContext context) throws IOException {
		final Proxy via = proxy.getProxy(url);
		URLConnection connection = url.openConnection(via);
		// the proxy's credentials: the user name is in the proxy settings, the password in the application's password store
		final Application application = Application.getInstance();
		// Credentials are attached only for a real proxy, a non-empty user name, a running
		// Application and an HttpURLConnection. A null stored password becomes an empty string.
		if (via != Proxy.NO_PROXY && proxy.getUser() != null && !proxy.getUser().isEmpty() && application != null && connection instanceof HttpURLConnection) {
			((HttpURLConnection) connection).setAuthenticator(new CredentialAuthenticator(proxy.getUser(),
				Objects.toString(application.getSession().getPreferences().getProxyPassword().getPassword(), "")));
		}
		timeouts.applyTimeouts(connection);
		// User interaction is allowed only when the context has a parent.
		connection.setAllowUserInteraction(context.getParent() != null);
		return connection;
	}

	@NotNull
	public static URLConnection open(@NotNull URL url, @NotNull ProxySettings proxy, @NotNull ConnectionContext context) throws IOException {
		return open(url, DEFAULT_TIMEOUTS, proxy, context);
	}
}
