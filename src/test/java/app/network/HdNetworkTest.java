package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import app.device.ConfigParserKt;
import app.verify.api.VerifyCodeApi;

import com.hd.qrcode.common.network.VerifyCodeData;

import hdserver.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The camera screen's direct requests (store, verify, forge, trace, config) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HdNetworkTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        HdNetwork.baseUrl = server.url();
        VerifyCodeApi.apiConfig = new HdNetwork(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private VerifyCodeData scanned(String code) throws Exception {
        File image = File.createTempFile("code", ".jpg");
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 9, 9});
        VerifyCodeData data = new VerifyCodeData();
        data.files = new ArrayList<>();
        data.files.add(image);
        data.qrcodeDecoded = code;
        data.verify_code = "uuid-1";
        return data;
    }

    @Test
    public void storedCodeVerifiesAndUnknownCodeIsFake() throws Exception {
        VerifyCodeData stored = scanned("HD-0001");
        stored.codeSize = 0.025;
        assertEquals(200, VerifyCodeApi.storeVerifyCode(app, stored).getInt("code"));
        Map<String, Object> record = server.codes.get("HD-0001");
        assertEquals("25.0", record.get("code_size"));
        assertEquals("1", record.get("terminal"));

        JSONObject reply = VerifyCodeApi.apiConfig.verifyCode(app, stored);
        assertEquals(200, reply.getInt("code"));
        assertEquals("HD-0001", reply.getJSONObject("data").getString("code"));
        assertEquals("uuid-1", reply.getJSONObject("data").getString("verify_code"));

        // No codeSize measured: sent as -1, and the server does not know the code.
        JSONObject fake = VerifyCodeApi.apiConfig.verifyCode(app, scanned("HD-9999"));
        assertEquals(3004, fake.getInt("code"));

        VerifyCodeApi.submitVerifyCode(app, stored, 1);
        assertEquals("1", server.codes.get("HD-0001").get("is_ok"));
    }

    @Test
    public void traceAnswersTheStoredRecordOr500() throws Exception {
        VerifyCodeApi.storeVerifyCode(app, scanned("HD-0002"));
        JSONObject trace = VerifyCodeApi.apiConfig.requestTraceCode("HD-0002");
        assertEquals(200, trace.getInt("code"));
        assertEquals("HD-0002", trace.getJSONObject("data").getString("code"));
        assertEquals(500, VerifyCodeApi.apiConfig.requestTraceCode("HD-0003").getInt("code"));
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
