/*
 * INSTANCE is a shared verifier that passes each host-name check to the platform default, read at
 * class load. Later changes to the default are therefore not seen.
 */
package app.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class PlatformHostnameVerifier implements HostnameVerifier {
    public static final PlatformHostnameVerifier INSTANCE = new PlatformHostnameVerifier();
    private static final HostnameVerifier PLATFORM_DEFAULT = HttpsURLConnection.getDefaultHostnameVerifier();
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return PLATFORM_DEFAULT.verify(hostname, session);
    }
}
