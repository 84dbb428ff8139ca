/*
 * Requests the permission that lets the app read images, which differs from Android 13 on, and
 * then opens the system picker for external images. The activity receives the choice under request
 * code 10.
 */
package app.imagepick;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import app.imagepick.permission.PermissionChecker;
import android.provider.MediaStore;

public class GalleryPick extends PermissionRequest {

    public GalleryPick(Activity activity) {
        super(activity);
        // From Android 13 the storage permissions are never granted; pictures need READ_MEDIA_IMAGES.
        permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{Manifest.permission.READ_MEDIA_IMAGES} : new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    @Override
    public void requestPermissions() {
        ActivityCompat.requestPermissions(activity, permissions, PermissionChecker.requestCode);
    }

    @Override
    public void performAction() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The chosen image's Uri arrives in the activity's onActivityResult with code 10.
        activity.startActivityForResult(intent, 10);
    }
}
