/*
 * Hostname check for TLS connections that looks up HttpsURLConnection's default verifier on each
 * call, so a later change to that default applies here too.
 */
package app.update.download;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

// Delegates to the platform's default hostname verification.
public final class SystemHostnameVerifier implements HostnameVerifier {
    public boolean verify(String hostname, SSLSession session) {

        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
