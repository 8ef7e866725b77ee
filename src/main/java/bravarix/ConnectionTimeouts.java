/*
 * Holds a connect timeout and a read timeout and applies both, unchanged, to a URLConnection.
 * URLConnection reads these values in milliseconds, and 0 means no limit.
 */
package bravarix;

import java.net.URLConnection;

public final class ConnectionTimeouts {

    private final int connectTimeout;
    private final int readTimeout;

    public ConnectionTimeouts(final int connectTimeout, final int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    final void applyTimeouts(final URLConnection connection) {
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
    }
}
