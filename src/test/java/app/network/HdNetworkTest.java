package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import app.device.ConfigParserKt;

import hdserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The camera screen's config request against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HdNetworkTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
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
        assertEquals(45, ConfigParserKt.parseConfigList(config).get(0).getFocalLen());
        // A failed request falls back to the cached copy.
        HdNetwork.baseUrl = server.url() + "/gone";
        JSONObject cached = new HdNetwork(app).getConfig(app);
        assertFalse(ConfigParserKt.parseConfigList(cached).isEmpty());
    }
}
