/*
 * Runs the camera scanning screen. onCreate resolves a device identifier, builds the UI helpers,
 * creates cache directories and starts background tasks, then checks camera permission. Once the
 * permission is held, the preview's first global layout creates the camera proxy, starts it and
 * sets up location updates. onPause and onResume flip the shared scan flag, stop or start the
 * camera and scan controller, and unregister or register the light sensor. onDestroy shuts down
 * the executors and releases the player, the location listener and the background task, while
 * onRequestPermissionsResult handles request code 1 for the camera and 100 for location.
 */
package com.hd.qrcode.app.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import device.oaid.IdCallback;
import app.config.DefaultCredentials;
import app.config.RetryConfig;
import app.camera.tip.PermissionView;
import app.camera.ui.BottomTabClickListener;
import app.camera.ui.CameraControlProxy;
import app.camera.ui.ClearQueueTask;
import app.camera.ui.FeedbackClickListener;
import app.camera.ui.FlipTorchListener;
import app.camera.ui.LightSensorListener;
import app.camera.ui.MenuClickHandler;
import app.camera.ui.ModeSelectListener;
import app.camera.ui.ResetScanStateTask;
import app.camera.ui.ScanController;
import app.camera.ui.ShakeDetector;
import app.camera.ui.TintToggleListener;
import app.camera.ui.TutorialClickListener;
import app.camera.ui.UpdateFlashTask;
import app.player.api.PlayerCallback;
import app.device.DeviceInfo;
import app.camera.location.LocationHelper;
import app.camera.touch.Camera2Helper;
import app.image.QrImageUtils;
import app.camera.cache.InstallPlaceholder;
import app.camera.cache.UpdateChecker;
import app.appid.AppIdLoader;
import app.appid.BatteryMonitorHolder;
import app.info.AppInfo;
import app.init.CrashReportStarter;
import lib.sdk.task.TaskRunner;
import app.text.html.HtmlParser;
import app.text.html.cache.DirCache;
import app.util.AppUtils;

import com.cstlcn.hdcode.R;
import com.hd.qrcode.app.MyApplication;
import com.hd.qrcode.app.decode.activity.BaseActivity;
import com.hd.qrcode.opencv.adjust.AdjustConfigData;
import com.hd.qrcode.opencv.check.OpencvCheck;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Pattern;

public class Camera2Activity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener , PlayerCallback {
    /**
     * Created in onGlobalLayout only after camera permission is confirmed, so it is null until
     * then, and the lifecycle methods check it before use.
     */
    public CameraControlProxy cameraControl;
    /**
     * stopCamera calls shutdownNow and sets this to null, so a second stopCamera call skips the
     * shutdown; onDestroy only calls shutdown and leaves the reference set.
     */
    public ExecutorService executor;
    public TextureView previewView;
    public byte[] frameData;

    public MenuClickHandler orientationHelper;
    public LightSensorListener sensorHelper;
    public BottomTabClickListener topBar;
    public ModeSelectListener bottomPanel;
    public PermissionView permissionView;
    public ShakeDetector screenHelper;
    public TintToggleListener sideMenu;

    public LocationHelper locationHelper;
    /**
     * Static, so the value survives across activity instances. onCreate sets 4 when
     * RetryConfig.maxRetries is 3 and then 20 when MyApplication.initialized is true, and the
     * later check wins: with both true the result is 20.
     */
    public static int frameSkip = 2;
    public InstallPlaceholder cacheHelper;
    public ScanController cameraController;
    public ViewStub loadingStub;
    public View loadingView;
    public int retryCount = 0;
    /**
     * Checked one by one in onGlobalLayout, and all must be granted; it holds only the camera
     * permission.
     */
    public final static String[] permissions = new String[]{
            Manifest.permission.CAMERA
    };
    public String locationTip="为了提供溯源服务,我们需要获取您设备的所在区域信息。不授权不影响您使用APP";
    static {
        // Runs once when the class is loaded, so the native library is in place before any
        // instance is created.
        System.loadLibrary("hd-adjust");
    }
    /**
     * Read from the "decode" intent extra in onCreate; when true the bottom bar and menu layout
     * are hidden, and the flag is passed to CameraControlProxy.
     */
    public boolean decodeMode =false;
    /**
     * Bound to the main looper, so work posted through it runs on the UI thread even when posted
     * from a background thread.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public int frameCount = 0;
    public final ScanFlag scanState = new ScanFlag();

    /**
     * Frames go to the decoder only while scanning is set; onPause clears it and onResume sets it.
     */
    public static class ScanFlag {
        public volatile boolean scanning = true;
    }

    /**
     * Called by Camera2Helper when the device is closed; the frame buffer is sized again on the
     * next open.
     */
    public void onCameraClosed() {
        frameData = null;
    }
    /**
     * Any NullPointerException raised during these steps is caught and ignored, so the method
     * returns normally even if part of the teardown fails.
     */
    public void stopCamera() {
        try {
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
            if(cameraController!=null){
                // Clears the pending-resume flag before the flash icon is redrawn, so the redraw
                // sees the updated state.
                cameraController.resumePending=false;
                refreshPreview();
            }
        } catch (NullPointerException e) {

        }
    }

    /**
     * Request code 1 routes the user's answer to the camera branch of onRequestPermissionsResult.
     * When the permission is already held, camera setup is deferred to onGlobalLayout so it runs
     * only after the preview has a size.
     */
    public final void requestCameraPermission() {
        // 检查相机权限是否已授予
        boolean hasCameraPermission = true;
        // 检查是否具有相机权限
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 请求相机权限
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            // Requires permissionView to exist, which is why onCreate builds it before calling
            // this method.
            permissionView.showPermission("相机","授权通过后,可以调用摄像头对二维码进行扫码辨别真伪.如果未授权,app无法使用");
            hasCameraPermission = false;
        }

        if (hasCameraPermission) {
            // 相机权限已授予，执行相关操作
            previewView = (TextureView) findViewById(R.id.texture_preview);
            previewView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    /**
     * Posting to the icon's own message queue runs UpdateFlashTask on the UI thread after pending
     * view work; nothing happens without a controller or an icon.
     */
    public final void refreshPreview() {
        if(cameraController == null)return;
        ImageView flashIcon = cameraController.flashIcon;
        if(flashIcon!=null){
            flashIcon.post(new UpdateFlashTask(cameraController));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The identifier comes from defaultId, then id, then IdCallback.getDeviceId, and null
        // counts as empty at each step; for example, a null defaultId and an empty id fall through
        // to getDeviceId.
        IdCallback idCallback = IdCallback.Holder.instance;
        String deviceId = idCallback.defaultId;
        deviceId = deviceId==null?"":deviceId;
        if (deviceId.isEmpty()) {
            String deviceId2 = idCallback.id;
            deviceId = deviceId2!=null?deviceId2:"";
        }
        if(deviceId.isEmpty()){
            deviceId = IdCallback.getDeviceId(this);
        }
        DefaultCredentials.defaultCode = deviceId;
        // Builds the cached model string from the device model followed by the identifier's hash
        // code.
        DeviceInfo.cachedModel = DeviceInfo.deviceModel + DefaultCredentials.defaultCode.hashCode();
        Camera2Helper.enableDebug = false;
        setContentView(R.layout.activity_camera_main);
        decodeMode = getIntent().getBooleanExtra("decode",false);
        QrImageUtils.clearImageCache(this);
        screenHelper = new ShakeDetector(this);
        getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        String modelPath = QrImageUtils.wechatModelPath;
        // Hands the adjust config JSON and the model directory, with a trailing slash added, to
        // the native checker before any scanning can start.
        OpencvCheck.setConfig(AdjustConfigData.getJson(false).toString(), modelPath+"/");
        topBar = new BottomTabClickListener(this);
        topBar.bottomView.setVisibility(View.GONE);
        bottomPanel = new ModeSelectListener(this);
        bottomPanel.bottomBar.setVisibility(View.VISIBLE);
        TextView traceTextView = (TextView) this.bottomPanel.activity.findViewById(R.id.tv_trace);
        this.bottomPanel.selectedTab = (TextView) this.bottomPanel.activity.findViewById(R.id.tv_fake);
        traceTextView.setOnClickListener(this.bottomPanel);
        this.bottomPanel.selectedTab.setOnClickListener(this.bottomPanel);
        loadingStub = findViewById(R.id.vs_loading);
        loadingStub.setVisibility(View.VISIBLE);
        loadingView = findViewById(R.id.loading);
        findViewById(R.id.layout_camara_flash).setOnClickListener(new FlipTorchListener(this));
        if(RetryConfig.maxRetries==3){
            frameSkip = 4;
        }
        if(MyApplication.initialized){
            frameSkip=20;
        }
        orientationHelper = new MenuClickHandler(this);
        orientationHelper.bindViews();
        sensorHelper = new LightSensorListener(this);
        locationHelper = new LocationHelper(this);
        Pattern pattern = HtmlParser.TAG_PATTERN;
        // Falls back to the internal cache when external storage is unavailable and
        // getExternalCacheDir returns null.
        File cacheDir = getExternalCacheDir();
        if(cacheDir == null){
            cacheDir = getCacheDir();
        }
        // 初始化缓存目录
        if (DirCache.cacheDir == null && cacheDir != null) {
            DirCache.cacheDir = cacheDir;
            File rootDir = new File(cacheDir, "_rt");
            if (!rootDir.exists()) {
                rootDir.mkdir();
            }
            DirCache.primaryDir = new File(rootDir, "_s");
            if (!DirCache.primaryDir.exists()) {
                DirCache.primaryDir.mkdir();
            }
            DirCache.secondaryDir = new File(rootDir, "_t");
            if (!DirCache.secondaryDir.exists()) {
                DirCache.secondaryDir.mkdir();
            }
        }
        cacheHelper = new InstallPlaceholder();
        TaskRunner.enabled = true;
        final UpdateChecker checker = new UpdateChecker(this);
        // The weak reference lets the static TaskRunner reach this activity without keeping it
        // reachable after it is destroyed.
        TaskRunner.activityRef = new WeakReference<>(this);
        // Any exception from loading the app id or starting the task is dropped, so onCreate still
        // reaches the permission check.
        try {
            AppIdLoader.loadAppId(this);
            TaskRunner.run(this, "https://www.pgyer.com/", AppInfo.appKey, checker,true);
        }catch (Exception ignored){}
        CrashReportStarter.start(this);
        permissionView = new PermissionView(this);
        requestCameraPermission();

        View backBtn = findViewById(R.id.img_camera_back);
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Camera2Activity.this.finish();
                }
            });
        }

        // 初始化侧边菜单控制器
        sideMenu = new TintToggleListener(this);

        // 执行菜单控制器的初始化逻辑
        sideMenu.tintTarget = findViewById(R.id.li_menu_item);
        sideMenu.bgLayout = (FrameLayout) sideMenu.activity.findViewById(R.id.fr_menu);
        sideMenu.iconView = (ImageView) sideMenu.activity.findViewById(R.id.img_menu);

        // 绑定各个功能控件的点击监听器
        sideMenu.bgLayout.setOnClickListener(sideMenu);

        // 绑定设置项点击事件（使用各功能点击类，注入当前控制器）
        sideMenu.activity.findViewById(R.id.li_feedback).setOnClickListener(new FeedbackClickListener(sideMenu));
        sideMenu.activity.findViewById(R.id.li_tutorial).setOnClickListener(new TutorialClickListener(sideMenu));
        // Decode mode hides the mode bar and the side menu after both have been bound.
        if(decodeMode){
            Camera2Activity.this.bottomPanel.bottomBar.setVisibility(View.GONE);
            Camera2Activity.this.sideMenu.bgLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {
        // shutdown stops new submissions but lets tasks already queued finish, unlike shutdownNow
        // in stopCamera.
        if (executor != null) {
            executor.shutdown();
        }
        if (cameraControl != null) {
            cameraControl.delegate.destroy();
        }
        if(cameraController!=null){
            // Clears the controller's queue on a separate thread so onDestroy does not wait for
            // it.
            new Thread(new ClearQueueTask(cameraController)).start();
            ThreadPoolExecutor decodeExecutor = cameraController.executor;
            if (decodeExecutor != null) {
                decodeExecutor.shutdown();
            }
            cameraController.qrMediaPlayer.release();
        }
        // Registered in onGlobalLayout or onRequestPermissionsResult.
        if (locationHelper != null && locationHelper.locationManager != null) {
            locationHelper.locationManager.removeUpdates(locationHelper);
        }
        QrImageUtils.clearImageCache(this);
        // cacheHelper is set in onCreate, so this cleanup runs whenever onCreate got that far: it
        // cancels and releases the current task, then unregisters the battery monitor from the
        // activity the weak reference still holds.
        if (cacheHelper != null) {
            if(TaskRunner.currentTask!=null){
                TaskRunner.currentTask.cancel(true);
                TaskRunner.currentTask.release();
                TaskRunner.currentTask = null;
            }

            if(TaskRunner.activityRef!=null){
                if (TaskRunner.activityRef.get() != null) {
                    BatteryMonitorHolder.unregister(TaskRunner.activityRef.get());
                }
            }
            TaskRunner.activityRef=null;
        }
        OpencvCheck.release();
        super.onDestroy();
    }

    @Override
    public void onGlobalLayout() {
        // Global layout fires on every layout pass, so the listener is removed first to make the
        // camera setup run once for each registration.
        previewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        boolean hasAllGranted =true;
        if (permissions != null && permissions.length != 0) {
            for (String s : permissions) {
                hasAllGranted &= ContextCompat.checkSelfPermission(this, s) == PackageManager.PERMISSION_GRANTED;
            }
        }
        // Permission may be revoked between registration and layout, so the request is repeated
        // and setup stops here.
        if(!hasAllGranted){
            requestCameraPermission();
            return;
        }
        cameraControl = new CameraControlProxy(this,this,previewView,decodeMode);

        // setUp must come before start on the delegate.
        cameraControl.delegate.setUp();
        cameraControl.delegate.start();
        if (!locationHelper.hasLocationPermission()) {
            permissionView.showPermission("定位",locationTip);
        }

        // 初始化定位：有权限时读取最近位置并注册监听，否则申请定位权限
        LocationHelper helper = locationHelper;
        helper.locationManager = (LocationManager) helper.activity.getSystemService(Context.LOCATION_SERVICE);
        // Starts with the passive provider; onRequestPermissionsResult switches to the network or
        // GPS provider once location access is granted.
        helper.provider = LocationManager.PASSIVE_PROVIDER;
        if (!helper.hasLocationPermission()) {
            ActivityCompat.requestPermissions(helper.activity,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        } else {
            Location lastKnownLocation = helper.locationManager.getLastKnownLocation(helper.provider);
            if (lastKnownLocation != null) {
                helper.saveLocation(lastKnownLocation);
            }
            // Asks for updates at most every 3000 ms and after at least 1 metre of movement.
            helper.locationManager.requestLocationUpdates(helper.provider, 3000, 1, helper);
        }
    }

    public void onPause() {
        // Cleared first so frames stop reaching the decoder before the camera and controller are
        // torn down.
        scanState.scanning = false;
        if (cameraControl != null) {
            cameraControl.delegate.stop();
        }

        if (cameraController != null) {
            cameraController.resumePending = false;
            CameraControlProxy cameraProxy = cameraController.cameraHelper;
            if (cameraProxy != null) {
                cameraProxy.delegate.turnTorchOff();
            }
            cameraController.getCenterView().setVisibility(View.GONE);
            // Passes resumePending, which was just set to false, so the controller sees the
            // stopped state.
            cameraController.updateScanState(cameraController.resumePending);
            ImageView flashIcon = cameraController.flashIcon;
            if (flashIcon != null) {
                flashIcon.post(new UpdateFlashTask(cameraController));
            }
            ScanController controller = cameraController;
            controller.stopScanning();
            // The controller is marked paused and its progress reset to 0 before its views are
            // reset.
            controller.paused = true;
            controller.setProgress(0);
            controller.resetViews();
        }
        // Re-registered in onResume with darkStartTime reset.
        sensorHelper.sensorManager.unregisterListener(sensorHelper);
        QrImageUtils.clearImageCache(this);
        super.onPause();
    }

    public void onRequestPermissionsResult(int n, String[] strs, int[] nArr) {
        super.onRequestPermissionsResult(n, strs, nArr);
        // The permission panel is hidden for every result, whatever the request code.
        this.permissionView.permissionView.setVisibility(View.GONE);

        LocationHelper helper = locationHelper;
        if (helper != null && n == 100) {
            if (nArr.length > 0) {
                int grantResult = nArr[0];
                helper.activity.getPackageManager();
                // A value of 0 equals PackageManager.PERMISSION_GRANTED; only the first entry of
                // the result array is checked.
                if (grantResult == 0) {
                    try {
                        // 1. 获取允许的 provider 列表
                        List<String> allowedProviders = helper.locationManager.getProviders(true);

                        // The network provider is preferred over GPS; if neither is enabled, the
                        // provider set in onGlobalLayout stays in use.
                        if (allowedProviders.contains(LocationManager.NETWORK_PROVIDER)) {
                            helper.provider = LocationManager.NETWORK_PROVIDER;
                        } else if (allowedProviders.contains(LocationManager.GPS_PROVIDER)) {
                            helper.provider = LocationManager.GPS_PROVIDER;
                        }

                        // 2. 初始化位置并保存
                        Location location = helper.locationManager.getLastKnownLocation(helper.provider);
                        // When a last known location exists, it is saved and no listener is
                        // registered; updates are requested only when nothing is cached.
                        if (location != null) {
                            helper.saveLocation(location);
                            return;
                        }

                        // 3. 注册监听
                        helper.locationManager.requestLocationUpdates(
                                helper.provider, 3000, 1, helper
                        );
                        return;
                    } catch (SecurityException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }

            // 用户拒绝时处理
            // When the system will no longer show the dialog, the refusal is stored as
            // "rejectPermission".
            if (!helper.activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                AppUtils.saveBoolean(helper.activity, "rejectPermission", true);
            }
        }



        // Every entry must be granted; an empty result array leaves allGranted true, which
        // re-registers the layout listener, and onGlobalLayout then checks the permission again.
        if (n == 1) {
            boolean allGranted = true;

            for (int result : nArr) {
                allGranted &= (result == PackageManager.PERMISSION_GRANTED);
            }

            if (allGranted) {
                // 权限已授予，初始化相机预览
                previewView = findViewById(R.id.texture_preview);
                previewView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            } else {
                // 权限被拒绝，提示并关闭页面
                Toast.makeText(this, "相机未授权，无法使用", Toast.LENGTH_SHORT).show();
                // Without the camera the screen cannot work, so the activity closes after the
                // toast.
                finish();
            }
        }
    }

    public void onResume() {
        super.onResume();
        // Set after super.onResume and before the camera restarts, so frames are decoded again as
        // soon as they arrive.
        scanState.scanning = true;
        if (cameraControl != null) {
            cameraControl.delegate.start();
        }
        if (cameraController != null) {
            cameraController.startScanning();
            // ResetScanStateTask runs 1000 ms later on the center view's queue.
            cameraController.getCenterView().postDelayed(new ResetScanStateTask(cameraController), 1000L);
            cameraController.resumePending = false;
        }
        refreshPreview();
        // darkStartTime is reset to -1 before the sensor listener is registered again.
        sensorHelper.darkStartTime = -1L;
        sensorHelper.sensorManager.registerListener(sensorHelper, sensorHelper.lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
