/*
 * Java authenticator that answers every credential request with the same fixed username and
 * password, whatever host or scheme asks.
 */
package bravarix;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

final class CredentialAuthenticator extends Authenticator {

    final String username;
    final String password;

    CredentialAuthenticator(final String username, final String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        // A new char array is built from the stored string on each request.
        return new PasswordAuthentication(username, password.toCharArray());
    }
}
