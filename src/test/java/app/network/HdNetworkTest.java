/*
 * Covers two network pieces under Robolectric. The first is HdNetwork's config fetch against a
 * StubServer, including its fallback to a cached copy when a later request fails. The second is
 * SslHelper's trust manager, which must reject a self-signed certificate. A server is started
 * before and stopped after each test, and because HdNetwork.baseUrl is static, setUp points it at
 * the current server every time.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import app.device.ConfigParserKt;
import security.ssl.SslHelper;

import hdserver.StubServer;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The camera screen's config request against the server stand-in; the RPC transports' TLS. */
@RunWith(RobolectricTestRunner.class)
public class HdNetworkTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // 0 is passed as the port, and url() gives the address the server actually listens on.
        server = StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        HdNetwork.baseUrl = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void configIsFetchedCachedAndParsed() throws Exception {
        JSONObject config = new HdNetwork(app).getConfig(app);
        // The first request must succeed so that a cached copy exists for the failing request
        // below; its first parsed entry has focal length 45.
        assertEquals(45, ConfigParserKt.parseConfigList(config).get(0).getFocalLen());
        // A failed request falls back to the cached copy.
        HdNetwork.baseUrl = server.url() + "/gone";
        // A fresh HdNetwork instance still gets data, so the cache outlives the instance that
        // wrote it.
        JSONObject cached = new HdNetwork(app).getConfig(app);
        assertFalse(ConfigParserKt.parseConfigList(cached).isEmpty());
    }

    /** The RPC transports trust what the platform trusts: a self-signed certificate is refused. */
    @Test(expected = CertificateException.class)
    public void rpcTlsRefusesAnUntrustedCertificate() throws Exception {
        // PEM text of a single certificate; the test passes only if checkServerTrusted throws
        // CertificateException for it.
        String pem = "-----BEGIN CERTIFICATE-----\n"
                + "MIIBfzCCASWgAwIBAgIUWbrcF3MHlABwIs6eLMBjrOUuzZowCgYIKoZIzj0EAwIw"
                + "FDESMBAGA1UEAwwJMTI3LjAuMC4xMCAXDTI2MTIxNjE4MzUxN1oYDzIxMjYxMTIy"
                + "MTgzNTE3WjAUMRIwEAYDVQQDDAkxMjcuMC4wLjEwWTATBgcqhkjOPQIBBggqhkjO"
                + "PQMBBwNCAAQHJ4mDhdBNGOaxSmSKGw1CS8UsCqOllc0gkTA5FVQRjsU26wyDzAp1"
                + "q9z7jiDIWZ6d4sbkrOdsKQlmV3X9n1iKo1MwUTAdBgNVHQ4EFgQU483uZbuSg0Fk"
                + "ozCV4HkYsRIE2bcwHwYDVR0jBBgwFoAU483uZbuSg0FkozCV4HkYsRIE2bcwDwYD"
                + "VR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNIADBFAiAjurBev1Vy9D3QgVxMxit/"
                + "FQvnCSVCkZ8Div2pfmpZUgIhAJeF6KAA3LQzgSC/DeIzX3vuJ611vwVmQkKE12ph"
                + "xTsb\n-----END CERTIFICATE-----\n";
        X509Certificate self = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(pem.getBytes()));
        // The chain holds only this one certificate, so the platform trust manager has no trusted
        // root to build a path to.
        SslHelper.getTrustManager().checkServerTrusted(new X509Certificate[]{self}, "ECDHE_ECDSA");
    }
}
