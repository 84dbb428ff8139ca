/*
 * Application start-up that settles a device identifier and wires shared network and display state
 * before any screen runs. onCreate first tries the phone's IMEI or MEID; when that yields nothing
 * it picks an OAID provider from manufacturer, brand and ROM property checks, caches it in
 * AppUtils.oaidProvider, and falls back through generic providers ending with
 * UnsupportedOaidProvider. A found IMEI goes straight into IdCallback.defaultId, otherwise the
 * chosen provider receives IdCallback through requestOaid. It then stores display metrics in
 * DensityAdapter, sets up crash reporting and logging, sets the base URL, and registers the header
 * interceptor, result listener and RpcConfig with the RpcConnector singleton, so later RPC calls
 * see them.
 */
package com.hd.qrcode.app;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.main.HeaderInterceptor;
import app.main.RpcResultParser;
import app.verify.api.VerifyCodeApi;
import app.network.HdNetwork;
import app.device.DensityAdapter;
import app.device.FontScaleListener;
import device.oaid.IdCallback;
import device.oaid.OaidProvider;
import device.oaid.impl.MsaOaidProvider;
import device.oaid.impl.AsusOaidProvider;
import device.oaid.impl.CoolpadOaidProvider;
import device.oaid.impl.FreemeOaidProvider;
import device.oaid.impl.GmsOaidProvider;
import device.oaid.impl.HuaweiOaidProvider;
import device.oaid.impl.LenovoOaidProvider;
import device.oaid.impl.MeizuOaidProvider;
import device.oaid.impl.NubiaOaidProvider;
import device.oaid.impl.OppoOaidProvider;
import device.oaid.impl.PrizeOaidProvider;
import device.oaid.impl.SamsungOaidProvider;
import device.oaid.impl.UnsupportedOaidProvider;
import device.oaid.impl.VivoOaidProvider;
import device.oaid.impl.XiaomiOaidProvider;
import app.logging.ContextLogger;
import rpc.core.RpcConnector;
import rpc.core.proxy.Interceptor;
import rpc.core.proxy.InterceptorRegistry;
import rpc.core.proxy.RpcConfig;
import rpc.core.proxy.ServiceImpl;
import app.util.AppUtils;
import app.net.HttpErrorCodes;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class MyApplication extends Application {
    /**
     * onCreate resets this to false on every process start.
     */
    public static boolean initialized;
    /** Warehouse (batch) scanning; the debug screen's mode radio (rb_cj) turns it on. */
    public static boolean isWarehouseMode;

    static {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // IdCallback is a process-wide holder; the application context is attached first because
        // the same object is later handed to requestOaid.
        IdCallback idCallback = IdCallback.Holder.instance;
        idCallback.context = this;
        // Starts empty so that a denied permission, Android 10 or later, or a thrown Error all
        // lead to the OAID path below.
        String imei = "";
        // IMEI/MEID is only read below Android 10 and with the phone state permission
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q /* 29 */
                && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                imei = telephonyManager.getImei();
                if (TextUtils.isEmpty(imei)) {
                    imei = telephonyManager.getMeid();
                }
            } catch (Error e) {
                imei = "";
            }
        }
        // A non-empty IMEI or MEID wins and no OAID lookup is made at all.
        if (!TextUtils.isEmpty(imei)) {
            idCallback.defaultId = imei;
        } else {
            // A provider already cached in AppUtils.oaidProvider is reused as is, with no
            // detection and no isSupported check.
            OaidProvider oaidProvider = AppUtils.oaidProvider;
            if (oaidProvider == null) {
                // Pick a vendor specific provider by manufacturer, brand and ROM properties
                String manufacturer = Build.MANUFACTURER;
                // brand is assigned inside a condition only after the manufacturer test fails, so
                // every later test that reads brand sees the value just set in that same
                // condition; other branches read Build.BRAND directly.
                String brand;
                // The first matching branch wins, so order matters: a device matching both an
                // earlier and a later branch always gets the earlier branch's provider.
                if (manufacturer.equalsIgnoreCase("LENOVO")
                        || (brand = Build.BRAND).equalsIgnoreCase("LENOVO")
                        || brand.equalsIgnoreCase("ZUK")
                        || manufacturer.equalsIgnoreCase("MOTOLORA")
                        || Build.BRAND.equalsIgnoreCase("MOTOLORA")) {
                    oaidProvider = new LenovoOaidProvider(this);
                } else if (manufacturer.equalsIgnoreCase("MEIZU")
                        || Build.BRAND.equalsIgnoreCase("MEIZU")
                        || Build.DISPLAY.toUpperCase().contains("FLYME")) {
                    oaidProvider = new MeizuOaidProvider(this);
                } else if (manufacturer.equalsIgnoreCase("NUBIA")
                        || Build.BRAND.equalsIgnoreCase("NUBIA")) {
                    oaidProvider = new NubiaOaidProvider(this);
                } else if (manufacturer.equalsIgnoreCase("XIAOMI")
                        || (brand = Build.BRAND).equalsIgnoreCase("XIAOMI")
                        || brand.equalsIgnoreCase("REDMI")
                        || !TextUtils.isEmpty(AppUtils.getSystemProperty("ro.miui.ui.version.name", ""))
                        || manufacturer.equalsIgnoreCase("BLACKSHARK")
                        || Build.BRAND.equalsIgnoreCase("BLACKSHARK")) {
                    // Also reached through the ROM version property alone, with no manufacturer or
                    // brand match.
                    oaidProvider = new XiaomiOaidProvider(this);
                } else if (manufacturer.equalsIgnoreCase("SAMSUNG")
                        || Build.BRAND.equalsIgnoreCase("SAMSUNG")) {
                    oaidProvider = new SamsungOaidProvider(this);
                } else if (manufacturer.equalsIgnoreCase("VIVO")
                        || Build.BRAND.equalsIgnoreCase("VIVO")
                        || !TextUtils.isEmpty(AppUtils.getSystemProperty("ro.vivo.os.version", ""))) {
                    oaidProvider = new VivoOaidProvider(this);
                } else if (manufacturer.equalsIgnoreCase("ASUS")
                        || Build.BRAND.equalsIgnoreCase("ASUS")) {
                    oaidProvider = new AsusOaidProvider(this);
                } else if (manufacturer.equalsIgnoreCase("HUAWEI")
                        || (brand = Build.BRAND).equalsIgnoreCase("HUAWEI")
                        || brand.equalsIgnoreCase("HONOR")
                        || !TextUtils.isEmpty(AppUtils.getSystemProperty("ro.build.version.emui", ""))) {
                    oaidProvider = new HuaweiOaidProvider(this);
                } else if (manufacturer.equalsIgnoreCase("OPPO")
                        || (brand = Build.BRAND).equalsIgnoreCase("OPPO")
                        || brand.equalsIgnoreCase("REALME")
                        || !TextUtils.isEmpty(AppUtils.getSystemProperty("ro.build.version.opporom", ""))
                        || manufacturer.equalsIgnoreCase("ONEPLUS")
                        || Build.BRAND.equalsIgnoreCase("ONEPLUS")) {
                    oaidProvider = new OppoOaidProvider(this);
                } else {
                    // When no brand matched, an installed support package decides first;
                    // getPackageInfo throws NameNotFoundException when the package is absent,
                    // which leaves hasCoolpad false.
                    boolean hasCoolpad = false;
                    try {
                        getPackageManager().getPackageInfo("com.coolpad.deviceidsupport", 0);
                        hasCoolpad = true;
                    } catch (Exception e) { /* ignored */ }
                    // Fallback order is the support package, then the ODM manufacturer property,
                    // then a non-empty label property; if none holds, oaidProvider stays null and
                    // the generic chain below runs.
                    oaidProvider = hasCoolpad ? new CoolpadOaidProvider(this)
                            : AppUtils.getSystemProperty("ro.odm.manufacturer", "").equalsIgnoreCase("PRIZE")
                            ? new PrizeOaidProvider(this)
                            : !TextUtils.isEmpty(AppUtils.getSystemProperty("ro.build.freeme.label", ""))
                            ? new FreemeOaidProvider(this)
                            : null;
                }
                // The vendor choice is cached even when null; it is replaced below if it is null
                // or reports itself unsupported.
                AppUtils.oaidProvider = oaidProvider;
                // Each generic provider's isSupported decides whether to try the next, and
                // UnsupportedOaidProvider is taken without a check, so oaidProvider is non-null
                // after this block.
                if (oaidProvider == null || !oaidProvider.isSupported()) {
                    oaidProvider = new MsaOaidProvider(this);
                    if (!oaidProvider.isSupported()) {
                        oaidProvider = new GmsOaidProvider(this);
                        if (!oaidProvider.isSupported()) {
                            oaidProvider = new UnsupportedOaidProvider();
                        }
                    }
                    AppUtils.oaidProvider = oaidProvider;
                } else {
                    // Re-reads the same supported vendor provider that was just cached.
                    oaidProvider = AppUtils.oaidProvider;
                }
            }

            // The provider reports back through IdCallback, whose context was set at the top of
            // onCreate.
            oaidProvider.requestOaid(idCallback);
        }

        // Display metrics and the status bar height are kept in DensityAdapter's static fields for
        // later use.
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        DensityAdapter.displayMetrics = displayMetrics;
        // Looks up the system status_bar_height dimension by name; getIdentifier returns 0 when it
        // is not found, so the height becomes 0 instead of throwing.
        int identifier = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        DensityAdapter.statusBarHeight = identifier > 0 ? this.getResources().getDimensionPixelSize(identifier) : 0;
        // Runs once: original density and scaledDensity are captured before any adaptation,
        // FontScaleListener is registered for configuration callbacks, and enabled is cleared so a
        // later pass cannot overwrite the originals.
        if (DensityAdapter.enabled) {
            DensityAdapter.originalDensity = DensityAdapter.displayMetrics.density;
            DensityAdapter.originalScaledDensity = DensityAdapter.displayMetrics.scaledDensity;
            this.registerComponentCallbacks(new FontScaleListener(this));
            DensityAdapter.enabled = false;
        }

        // VerifyCodeApi gets its own HdNetwork bound to this application.
        VerifyCodeApi.apiConfig = new HdNetwork(this);

        // Crash reporting is started with the application context rather than this instance.
        CrashReport.initCrashReport(this.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        ApplicationInfo appInfo = this.getApplicationInfo();
        initialized = false;
        int flags = appInfo.flags;
        // A ContextLogger bound to this application becomes the shared logger in AppUtils.
        AppUtils.logger = new ContextLogger(this);

        // The base URL must be set before the RpcConfig below copies it into domainUrl.
        HdNetwork.baseUrl = "https://service.example";

        // Copies every code from HttpErrorCodes.errorCodes into seenCodes; a null array is
        // skipped, so seenCodes is left untouched.
        int[] codes = HttpErrorCodes.errorCodes;
        if (codes != null) {
            for (int i = 0; i < codes.length; i++) {
                int code = codes[i];
                HttpErrorCodes.seenCodes.add(code);
            }
        }

        // Creates the connector singleton only if absent, so getInstance below returns the same
        // instance on every path.
        if (RpcConnector.instance == null) {
            RpcConnector.instance = new RpcConnector(this);
        }
        RpcConnector connector = RpcConnector.getInstance();
        HeaderInterceptor headerInterceptor = new HeaderInterceptor(false, this);
        // The header interceptor is appended to the registry's list for the connector's context;
        // if that list is null the interceptor is not registered.
        List<Interceptor> interceptors = InterceptorRegistry.getInstance(connector.context).interceptors;
        if (interceptors != null) {
            interceptors.add(headerInterceptor);
        }
        // RpcResultParser becomes the static listener on ServiceImpl that receives RPC results.
        ServiceImpl.listener = new RpcResultParser(this);

        // A fresh RpcConfig carrying the base URL replaces the registry's config, looked up again
        // through the connector singleton's context.
        RpcConfig config = new RpcConfig();
        String baseUrl = HdNetwork.baseUrl;
        config.domainUrl = baseUrl;
        InterceptorRegistry.getInstance(RpcConnector.getInstance().context).config = config;
    }
}
