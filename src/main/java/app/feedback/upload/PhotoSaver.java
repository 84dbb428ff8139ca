/*
 * Saves a bitmap as a JPEG in the app's external "photoCache" directory. The file is named from
 * the current local time, and the path is reported to a SaveListener. The constructor resolves the
 * directory and creates the gallery and camera helpers. The dialog, flags, selection fields and
 * executor are state kept for other code.
 */
package app.feedback.upload;

import android.app.Activity;
import android.graphics.Bitmap;

import app.imagepick.CameraCapture;
import app.imagepick.GalleryPick;
import app.ui.dialog.select.SelectDialog;
import app.ui.dialog.select.SelectItem;
import app.util.AppUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoSaver {
    public Activity activity = null;
    public SaveListener listener;

    /**
     * A single-thread executor runs submitted tasks one at a time, in submission order.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    public GalleryPick galleryPick;
    public CameraCapture cameraCapture;
    public SelectDialog selectDialog;
    public boolean isSaving = false;
    public boolean isCancelled = false;

    public SelectItem lastResult = new SelectItem();
    public ArrayList<SelectItem> history = new ArrayList<>();

    public PhotoSaver(Activity activity, SaveListener listener) {
        this.activity = activity;
        // Field initializers run before the constructor body. The "" default declared further down
        // is therefore replaced here, not after.
        this.photoDirectory = activity.getExternalFilesDir("photoCache").getAbsolutePath();
        isSaving = false;
        isCancelled = false;
        galleryPick = new GalleryPick(activity);
        this.listener = listener;
        cameraCapture = new CameraCapture(activity);
    }

    /**
     * 直接保存bitmap
     */
    public final void saveBitmap(Bitmap mBitmap) {
        long timeStamp = System.currentTimeMillis();
        // Names have one-second resolution. A second save within the same second opens the same
        // path, and FileOutputStream truncates the earlier file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String dateString = sdf.format(new Date(timeStamp));
        String filePath = photoDirectory + "/" + dateString + ".jpg";
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(filePath);
            // Quality 100. A false return from compress becomes an IOException, so it follows the
            // same failure path as a write error.
            if (!mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                throw new IOException("compress failed");
            }
            fileOutputStream.flush();
        } catch (IOException e) {
            // On failure it logs and returns before notifying the listener. The finally block
            // still closes the stream.
            AppUtils.logErrorWithStack("FileUtil", "saveImg error");
            return;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    AppUtils.logErrorWithStack("FileUtil", "saveImg error");
                }
            }
        }
        // Reached only when the file was written; a failed save reports no path.
        if (listener != null) {
            listener.onSaveFinished(filePath);
        }
    }
    /**
     * 图片本地路径
     *
     */
    public String photoDirectory = "";

    public interface SaveListener {
        void onSaveFinished(String imagePath);
        void onImagePicked(String imagePath);
    }
}
