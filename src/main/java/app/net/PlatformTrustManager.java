/*
 * Validates certificate chains by passing each X509TrustManager call straight to a
 * SystemTrustManager held per instance. Exceptions thrown by that manager reach the caller
 * unchanged.
 */
package app.net;

import app.update.download.SystemTrustManager;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class PlatformTrustManager implements X509TrustManager {
    // Checks go to the platform's default trust manager.
    private final X509TrustManager platform = new SystemTrustManager();

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A rejected server chain comes out as the CertificateException thrown here, which fails
        // the TLS handshake.
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }
}
