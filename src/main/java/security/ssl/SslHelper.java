package security.ssl;

import app.net.PlatformTrustManager;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * TLS set-up shared by the RPC transports: a socket factory on the app's PlatformTrustManager, which
 * checks certificates with the platform's default trust manager.
 */
public class SslHelper {
    private static final X509TrustManager trustManager = new PlatformTrustManager();
    private static SSLSocketFactory socketFactory;

    public static synchronized SSLSocketFactory getSocketFactory() {
        if (socketFactory == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[]{trustManager}, null);
                socketFactory = context.getSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return socketFactory;
    }

    public static X509TrustManager getTrustManager() {
        return trustManager;
    }
}
