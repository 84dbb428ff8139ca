/*
 * Checks what MyApplication.onCreate leaves in process-wide statics: the chosen OAID provider and
 * its callback state, display metrics, API config, the RPC base URL and result listener, and file
 * logging. Robolectric creates the Application for each test. The second test also registers a
 * package and a bound service and calls onCreate again, so that a different provider is chosen.
 * Because these values are static, @After clears the id state so that a later test does not see
 * this one's results.
 */
package com.hd.qrcode.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.device.DensityAdapter;
import app.main.RpcResultParser;
import app.network.HdNetwork;
import app.util.AppUtils;
import app.verify.api.VerifyCodeApi;
import com.hd.device.oaid.OAIDException;
import device.oaid.IdCallback;
import device.oaid.impl.GmsOaidProvider;
import device.oaid.impl.UnsupportedOaidProvider;
import rpc.core.proxy.InterceptorRegistry;
import rpc.core.proxy.ServiceImpl;

/** The Application that Robolectric creates from the manifest sets the process up. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @After
    public void forgetProcessState() {
        // The provider is cleared here as well; the second test also nulls it itself before
        // calling onCreate again.
        AppUtils.oaidProvider = null;
        IdCallback.Holder.instance.id = null;
        IdCallback.Holder.instance.error = null;
    }

    @Test
    public void startSetsUpIdsDensityRpcAndFileLogging() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // No vendor id service and no Play Store here: the chain ends at the generic provider
        assertTrue(AppUtils.oaidProvider instanceof UnsupportedOaidProvider);
        assertSame(app, IdCallback.Holder.instance.context);
        // With the generic provider the callback holds an OAIDException rather than an id, yet
        // getDeviceId must still return a value.
        assertTrue(IdCallback.Holder.instance.error instanceof OAIDException);
        assertNotNull(IdCallback.getDeviceId(app));
        assertNotNull(DensityAdapter.displayMetrics);
        assertNotNull(VerifyCodeApi.apiConfig);
        assertTrue(HdNetwork.baseUrl.startsWith("https://"));
        // The RPC registry's domain must equal HdNetwork's base URL, so both transports reach the
        // same host.
        assertEquals(HdNetwork.baseUrl, InterceptorRegistry.getInstance(app).config.domainUrl);
        assertTrue(ServiceImpl.listener instanceof RpcResultParser);

        // Logging is on and goes to CSV files under the app's "logs" folder
        AppUtils.logInfo("StartTest", "app started");
        // logs_0.csv is the first file name the logger is expected to use.
        File log = new File(app.getExternalFilesDir("logs"), "logs_0.csv");
        String text = "";
        // Polls up to 50 times at 50 ms, about 2.5 s, because the line may land in the file after
        // logInfo returns.
        for (int i = 0; i < 50 && !text.contains("app started"); i++) {
            Thread.sleep(50);
            text = log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
        }
        // Only the tail of the line is matched: level INFO, the tag with the hundun- prefix added,
        // then the message. Whatever precedes the first comma shown is not checked.
        assertTrue(text, text.contains(",INFO,hundun-StartTest,app started"));
    }

    @Test
    public void playStoreDeviceReadsAdvertisingIdThroughTheBinder() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Registers a package named com.android.vending, so the provider chain finds it installed.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                reply.writeNoException();
                if (code == IBinder.FIRST_CALL_TRANSACTION) {
                    reply.writeString("aaid-1234");
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
        };
        // Binding with this action and package returns the Binder above under the given component.
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), service);

        // Cleared so that onCreate chooses the provider again instead of keeping the one from the
        // Application's first start.
        AppUtils.oaidProvider = null;
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AppUtils.oaidProvider instanceof GmsOaidProvider);
        assertEquals("aaid-1234", IdCallback.Holder.instance.id);
        // Exactly one unbound connection shows the provider unbinds once it has read the id.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
