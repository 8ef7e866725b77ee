/*
 * Holds the proxy switch, host, port, no-proxy list and user, persists them as XML values under
 * the "proxy" element, and picks for a URL either a direct connection or an HTTP proxy. The
 * password is not kept here.
 */
package bravarix;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The persisted HTTP proxy configuration used for licence, update and avatar requests. */
public class ProxySettings implements Persistable, ConnectionAgent {
	private boolean enabled;
	private String host;
	private int port;
	private String noProxyHosts;
	private String user;

	public static void register(@NotNull ComponentRegistry registry) {
		registry.register("proxy", ProxySettings.class, ProxySettings::new);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Nullable
	public String getHost() {
		return host;
	}

	public void setHost(@Nullable String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/** Hosts separated by ';'; a leading '*' matches any prefix. */
	@Nullable
	public String getNoProxyHosts() {
		return noProxyHosts;
	}

	public void setNoProxyHosts(@Nullable String noProxyHosts) {
		this.noProxyHosts = noProxyHosts;
	}

	@Nullable
	public String getUser() {
		return user;
	}

	public void setUser(@Nullable String user) {
		this.user = user;
	}

	/** The proxy to reach the URL through. */
	@NotNull
	public Proxy getProxy(@NotNull URL url) {
		// An unset host, a port of zero or less, a disabled proxy or an excluded target host each
		// fall back to a direct connection.
		if (!enabled || host == null || host.isEmpty() || port <= 0 || isExcluded(url.getHost())) {
			return Proxy.NO_PROXY;
		}
		// createUnresolved leaves the lookup of the proxy host's address to the connection.
		return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
	}

	boolean isExcluded(@NotNull String targetHost) {
		if (noProxyHosts == null) {
			return false;
		}
		String target = targetHost.toLowerCase(Locale.ROOT);
		// Both sides are lowercased, so matching ignores case; e.g. "*.corp" matches "git.corp" by
		// suffix, while "corp" only matches "corp" itself.
		for (String pattern : noProxyHosts.toLowerCase(Locale.ROOT).split(";")) {
			pattern = pattern.trim();
			if (!pattern.isEmpty() && (pattern.startsWith("*") ? target.endsWith(pattern.substring(1)) : target.equals(pattern))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void writeTo(@NotNull XmlWriter writer) {
		writer.writeBoolean("enabled", enabled);
		writer.writeString("host", host);
		// The port is stored as text and parsed again in readFrom.
		writer.writeString("port", String.valueOf(port));
		writer.writeString("noProxyHosts", noProxyHosts);
		writer.writeString("user", user);
	}

	@Override
	public void readFrom(@NotNull XmlReader reader) throws ConfigException {
		enabled = reader.readBoolean("enabled", false);
		host = reader.readString("host", null);
		// A missing port reads as "0", i.e. unset; a non-numeric value fails the whole read with a
		// ConfigException.
		String portText = reader.readString("port", "0");
		try {
			port = Integer.parseInt(portText);
		} catch (NumberFormatException ex) {
			throw new ConfigException("invalid proxy port: " + portText, ex);
		}
		noProxyHosts = reader.readString("noProxyHosts", null);
		user = reader.readString("user", null);
	}
}
