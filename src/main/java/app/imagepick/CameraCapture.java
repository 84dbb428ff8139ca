/*
 * Asks for the camera permission, plus storage write permission below Android 10. It then prepares
 * an empty JPEG in the app's external cache and launches the camera to write into it. The file is
 * shared through a FileProvider content Uri under the package name plus ".interactProvider".
 * photoUri keeps that Uri for whoever handles the result under request code 11.
 */
package app.imagepick;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.core.app.ActivityCompat;

import app.imagepick.permission.PermissionChecker;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class CameraCapture extends PermissionRequest {
    /**
     * Set on each performAction, so it refers to the latest capture only.
     */
    public Uri photoUri;

    public CameraCapture(Activity activity) {
        super(activity);
        // The photo goes to the app's own external cache, which needs no storage permission from
        // Android 10 on (where it is no longer granted to apps targeting newer versions).
        permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new String[]{Manifest.permission.CAMERA} : new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    @Override
    public void requestPermissions() {
        ActivityCompat.requestPermissions(activity, permissions, PermissionChecker.requestCode);
    }

    @Override
    public void performAction() {
        Activity activity = this.activity;
        // Every capture reuses this one path. The old file is deleted first so the result holds
        // only the new photo. A failed createNewFile is only printed, and the capture still goes
        // ahead.
        File outputImage = new File(this.activity.getExternalCacheDir(), "caches/wvimage/output_image.jpg");
        final File cacheDir = new File(this.activity.getExternalCacheDir(), "caches/wvimage/");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // content:// 协议的Uri，通过FileProvider获取
        photoUri = FileProvider.getUriForFile(
                        activity,
                        this.activity.getPackageName() + ".interactProvider",
                        outputImage);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // The result comes back to the activity's onActivityResult under code 11, with the image
        // written to photoUri.
        activity.startActivityForResult(intent, 11);
    }
}
