package bravarix;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import org.jetbrains.annotations.NotNull;

/** Opens URL connections through the configured proxy, with timeouts. */
public final class UrlConnections {
	private static final ConnectionTimeouts DEFAULT_TIMEOUTS = new ConnectionTimeouts(30000, 30000);

	private UrlConnections() {
	}

	@NotNull
	public static URLConnection open(@NotNull URL url, @NotNull ConnectionTimeouts timeouts, @NotNull ProxySettings proxy, @NotNull ConnectionContext context) throws IOException {
		URLConnection connection = url.openConnection(proxy.getProxy(url));
		timeouts.applyTimeouts(connection);
		connection.setAllowUserInteraction(context.getParent() != null);
		return connection;
	}

	@NotNull
	public static URLConnection open(@NotNull URL url, @NotNull ProxySettings proxy, @NotNull ConnectionContext context) throws IOException {
		return open(url, DEFAULT_TIMEOUTS, proxy, context);
	}
}
