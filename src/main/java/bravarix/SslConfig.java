/*
 * Installs, for HttpsURLConnection connections created afterwards that don't set their own factory
 * or verifier, a TLS socket factory whose trust manager accepts any certificate chain and a host
 * name verifier that accepts any host. If building the TLS context fails, the failure is only
 * logged and the previous defaults stay in place.
 */
package bravarix;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/** Turns off certificate and host name checks of HTTPS connections (setting http.ssl.noVerify). */
public final class SslConfig {
	private SslConfig() {
	}

	public static void disableVerification() {
		TrustManager trustAll = new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			// The null key managers and random source leave those to the provider's defaults; the
			// trust manager built above is the only one.
			context.init(null, new TrustManager[] {trustAll}, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> true);
		} catch (GeneralSecurityException ex) {
			LoggerFactory.getLogger("bravarix.ssl").error("Could not disable SSL verification", ex);
		}
	}
}
