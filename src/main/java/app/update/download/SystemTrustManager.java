/*
 * X509TrustManager that obtains the platform default trust manager once per instance, from a
 * TrustManagerFactory of the default algorithm initialised with a null KeyStore, and forwards
 * client checks, server checks and the accepted issuer list to it.
 */
package app.update.download;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Delegates all checks to the platform's default trust manager.
public final class SystemTrustManager implements X509TrustManager{

    /**
     * Initialised during construction, so any failure below surfaces as an IllegalStateException
     * from the constructor.
     */
    private final X509TrustManager systemTrustManager = systemTrustManager();

    private static X509TrustManager systemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's installed CA certificates.
            factory.init((KeyStore) null);
            // The first X509TrustManager the factory returns is used; if there is none,
            // construction fails.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    /**
     * Throws CertificateException for any chain the platform would reject.
     */
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    public X509Certificate[] getAcceptedIssuers() {

        return systemTrustManager.getAcceptedIssuers();
    }

}
