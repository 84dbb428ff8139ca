/*
 * Launch screen that shows a user-agreement prompt when needed and then opens HDHomeActivity after
 * a short delay. onCreate builds SplashViews, ProtocolView and PermissionView, and attaches click
 * handlers to the agree and decline views only when ProtocolView.showProtocol is set; onStart goes
 * straight to the delayed launch when it is not. Agreeing stores showProtocol as false and
 * schedules the launch, while declining finishes the activity. Permission results for request
 * codes 200 and 201 either schedule the launch or show a toast, and onDestroy cancels any pending
 * launch on the shared Handler and releases the splash images.
 */
package com.hd.qrcode.app;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cstlcn.hdcode.R;
import app.image.QrImageUtils;
import app.main.ProtocolView;
import app.main.SplashViews;
import app.camera.tip.PermissionView;
import com.hd.qrcode.app.decode.activity.BaseActivity;
import com.hd.qrcode.app.home.HDHomeActivity;
import app.util.AppUtils;

import java.util.Objects;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    static {
        // The native library loads when the class is first initialized, before any onCreate runs.
        System.loadLibrary("hd-adjust");
    }

    /**
     * Every delayed launch is posted on this one Handler, which lets onDestroy cancel them all in
     * a single call.
     */
    public Handler handler;
    public SplashViews splashView;

    public ProtocolView protocolManager;
    public PermissionView permissionHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QrImageUtils.initPaths(this);
        this.handler = new Handler();
        this.setContentView(R.layout.activity_splash);

        this.splashView = new SplashViews(this);
        ProtocolView protocolManager = this.protocolManager = new ProtocolView(this);
        // Without the prompt the buttons get no listener, and onStart schedules the launch
        // instead.
        if (protocolManager.showProtocol) {
            View tvAgree = this.findViewById(R.id.tv_agree);
            View tvNoAgree = protocolManager.activity.findViewById(R.id.tv_no_agree);

            tvNoAgree.setOnClickListener(this);
            tvAgree.setOnClickListener(this);
        }
        this.permissionHelper = new PermissionView(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart also runs on each return to the foreground; with no prompt, every call posts
        // another 10 ms launch.
        if (!protocolManager.showProtocol) {
            this.startHomeDelayed(10);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_no_agree:
                this.finish();
                break;
            case R.id.tv_agree:
                ProtocolView protocolManager = this.protocolManager;
                // Persists the agreement under the key showProtocol before the 100 ms launch is
                // scheduled.
                AppUtils.saveBoolean(protocolManager.activity, "showProtocol", false);

                this.startHomeDelayed(100);
                break;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission explanation view is hidden for every result, before the request code is
        // checked.
        this.permissionHelper.permissionView.setVisibility(View.GONE);

        // Code 200 is the camera request made in this class; an empty grantResults, as from an
        // interrupted request, falls through with neither launch nor toast.
        if (requestCode == 200 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.startHomeDelayed(100);
            } else {
                Toast.makeText(this, "相机未授权，无法使用", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 201 && grantResults.length > 0) {
            // For code 201, a granted first permission still needs the camera: without it the
            // camera is requested as code 200, the explanation is shown, and the launch waits for
            // that result; with it, home opens after 1000 ms.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                boolean cameraGranted = true;
                if (this.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    cameraGranted = false;

                    this.requestPermissions(new String[]{Manifest.permission.CAMERA}, 200);
                    this.permissionHelper
                            .showPermission("相机", "授权通过后,可以调用摄像头对二维码进行扫码辨别真伪.");
                }
                if (cameraGranted) {
                    this.startHomeDelayed(1000);
                }
            } else {
                Toast.makeText(this, "手机存储权限未授权,无法使用", Toast.LENGTH_LONG).show();
            }
        }
        // The superclass sees the result only after this class has handled it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        // A launch still pending when the user leaves must not open the home screen.
        handler.removeCallbacksAndMessages(null);
        // For each splash ImageView, the drawing cache is fetched, the image cleared and the cache
        // bitmap recycled; null views or null caches are skipped.
        SplashViews splashView = this.splashView;
        if (splashView != null) {
            ImageView splashImage = splashView.splashImage;
            if (splashImage != null) {
                splashImage.setDrawingCacheEnabled(true);
                Bitmap drawingCache = splashImage.getDrawingCache();
                splashImage.setImageBitmap(null);
                if (drawingCache != null) {
                    drawingCache.recycle();
                }
            }
            ImageView splashLogo = splashView.splashLogo;
            if (splashLogo != null) {
                splashLogo.setDrawingCacheEnabled(true);
                Bitmap drawingCache = splashLogo.getDrawingCache();
                splashLogo.setImageBitmap(null);
                if (drawingCache != null) {
                    drawingCache.recycle();
                }
            }
        }

        super.onDestroy();
    }

    /**
     * Each call posts its own Runnable; the first to run starts HDHomeActivity and finishes this
     * activity, and onDestroy then drops any launches still waiting.
     */
    public void startHomeDelayed(long delayMillis) {
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = SplashActivity.this;
                Objects.requireNonNull(activity);

                activity.startActivity(new Intent(activity, HDHomeActivity.class));
                SplashActivity.this.finish();
            }
        }, delayMillis);
    }
}
